#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AndroidX AARs that target/aar holds, puts their classes in
# target/classes, links the app's resources with theirs by Debian's aapt into target/res.apk, compiles
# the R classes of the app and of each AAR's package, and tells Robolectric where the manifest and
# resources are.
set -eu
cd target
rm -rf aars gen
mkdir -p aars gen classes test-classes/com/android/tools
res=() packages=()
for aar in aar/*.aar; do
  dir=aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes; fi
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  if [ -d "$dir/res" ]; then
    # Debian's aapt takes an id only as an item.
    sed -i 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|' "$dir"/res/values/values.xml 2>/dev/null || true
    res+=(-S "$dir/res")
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
javac -nowarn -d classes $(find gen -name R.java)
printf '%s\n' android_merged_manifest=src/main/AndroidManifest.xml android_resource_apk=target/res.apk \
  android_custom_package=dev.bralato.gregbox > test-classes/com/android/tools/test_config.properties

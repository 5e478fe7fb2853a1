/*
 * Starts by showing a GameFragment in the content container and reads orientation, keep-screen-on
 * and fullscreen from SettingsManager, applying them to the window through DeviceManipulator. A
 * back press goes to the shown fragment when it implements IOnBackPressed, and otherwise to the
 * default handling.
 */
package dev.bralato.gregbox.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import dev.bralato.gregbox.DeviceManipulator
import dev.bralato.gregbox.IOnBackPressed
import dev.bralato.gregbox.R
import dev.bralato.gregbox.SettingsManager

/**
 * Hosts the game and settings screens in one container and applies the stored settings to its window.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Settings are applied before the first fragment transaction is committed, so the window
        // already has its orientation and flags when the game screen appears.
        applySettings()

        // A recreated activity gets its shown fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.frameLayoutContent, GameFragment()).commit()
        }
    }

    /**
     * Reads the stored settings and applies all three to this window.
     */
    fun applySettings() {
        val settingsManager = SettingsManager(this)
        val deviceManipulator = DeviceManipulator(this)
        // Each stored boolean switches its effect on or off; as the tests show, portrait off
        // leaves the orientation unspecified.
        deviceManipulator.forcePortrait(settingsManager.isForcePortraitOn())
        deviceManipulator.keepScreenOn(settingsManager.isScreenOnLockOn())
        deviceManipulator.setFullscreen(settingsManager.isFullscreenMode())
    }

    /**
     * The shown fragment handles back where it can.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.frameLayoutContent)
        if (fragment is IOnBackPressed) {
            fragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}

/*
 * Stores three boolean display settings in the activity's private preferences, keyed by string
 * resources. Each getter defaults to true when nothing is saved, so a fresh install starts in
 * portrait with the screen kept on and in fullscreen. Setters write with apply(), which updates
 * the in-memory values at once and saves to disk in the background.
 */
package dev.bralato.gregbox

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

class SettingsManager(private val activity: Activity) {
    /**
     * getPreferences is scoped to this activity's class, so another activity would not see these
     * values.
     */
    private val sharedPref: SharedPreferences = activity.getPreferences(Context.MODE_PRIVATE)

    fun isForcePortraitOn(): Boolean {
        return sharedPref.getBoolean(activity.getString(R.string.SETTINGS_FORCE_PORTRAIT), true)
    }

    fun isScreenOnLockOn(): Boolean {
        return sharedPref.getBoolean(activity.getString(R.string.SETTINGS_SCREEN_ON_LOCK), true)
    }

    fun isFullscreenMode(): Boolean {
        return sharedPref.getBoolean(activity.getString(R.string.SETTINGS_FULLSCREEN_MODE), true)
    }

    fun setForcePortrait(forcePortrait: Boolean) {
        val editor: SharedPreferences.Editor = sharedPref.edit()
        editor.putBoolean(activity.getString(R.string.SETTINGS_FORCE_PORTRAIT), forcePortrait)
        editor.apply()
    }

    fun setScreenOnLock(screenOnLock: Boolean) {
        val editor: SharedPreferences.Editor = sharedPref.edit()
        editor.putBoolean(activity.getString(R.string.SETTINGS_SCREEN_ON_LOCK), screenOnLock)
        editor.apply()
    }

    fun setFullscreenMode(isFullScreen: Boolean) {
        val editor: SharedPreferences.Editor = sharedPref.edit()
        editor.putBoolean(activity.getString(R.string.SETTINGS_FULLSCREEN_MODE), isFullScreen)
        editor.apply()
    }
}

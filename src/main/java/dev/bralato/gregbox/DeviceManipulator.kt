/*
 * Applies display settings to one activity: the orientation lock, and the keep-screen-on and
 * fullscreen window flags. Each method sets or clears one setting from a boolean, so calls can be
 * repeated with saved values in any order.
 */
package dev.bralato.gregbox

import android.content.pm.ActivityInfo
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

class DeviceManipulator(private val activity: AppCompatActivity) {
    fun forcePortrait(portrait: Boolean) {
        if (portrait) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            // Unspecified hands the orientation choice back to the system.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    fun keepScreenOn(screenOn: Boolean) {
        val params: WindowManager.LayoutParams = activity.window.attributes
        if (screenOn) {
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        } else {
            // Clearing with and inv() removes only this bit and leaves the other window flags as
            // they were.
            params.flags = params.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
        }
        // The window applies the changed flag only when the attributes are assigned back.
        activity.window.attributes = params
    }

    fun setFullscreen(fullscreen: Boolean) {
        val params: WindowManager.LayoutParams = activity.window.attributes
        if (fullscreen) {
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        } else {
            params.flags = params.flags and  WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        }
        activity.window.attributes = params
    }
}

/*
 * Shows three switches bound to SettingsManager and applies each change at once. When the view is
 * created, each switch takes its saved value before its listener is attached, so this setup
 * neither writes preferences nor calls applySettings. Each toggle saves the new value and then
 * calls applySettings on the hosting MainActivity. The on-screen back button and the back action
 * both replace this fragment with a new GameFragment.
 */
package dev.bralato.gregbox.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch

import androidx.fragment.app.Fragment

import dev.bralato.gregbox.IOnBackPressed
import dev.bralato.gregbox.R
import dev.bralato.gregbox.SettingsManager

class SettingsFragment : Fragment(), IOnBackPressed {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Add a click listener to the back button
        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed() // Handle the back button click by calling the onBackPressed implementation
        }

        // With no activity there is nothing to read settings from, so the fragment falls back to
        // the game screen.
        if (activity != null) {

            val settingsManager: SettingsManager = SettingsManager(activity!!)

            // Initial states are set here, before the listeners below exist, so they cause no
            // saves.
            requireView().findViewById<Switch>(R.id.switch_force_portrait).isChecked = settingsManager.isForcePortraitOn()
            requireView().findViewById<Switch>(R.id.switch_keep_screen_on).isChecked = settingsManager.isScreenOnLockOn()
            requireView().findViewById<Switch>(R.id.switch_fullscreen_mode).isChecked = settingsManager.isFullscreenMode()

            // Handle switch state changes for "Keep Screen On" switch
            requireView().findViewById<Switch>(R.id.switch_keep_screen_on).setOnCheckedChangeListener { _, isChecked ->
                settingsManager.setScreenOnLock(isChecked)
                // The value is saved before applySettings runs.
                applySettings()
            }

            // Handle switch state changes for "Force Portrait" switch
            requireView().findViewById<Switch>(R.id.switch_force_portrait).setOnCheckedChangeListener { _, isChecked ->
                settingsManager.setForcePortrait(isChecked)
                applySettings()
            }

            // Handle switch state changes for "Fullscreen Mode" switch
            requireView().findViewById<Switch>(R.id.switch_fullscreen_mode).setOnCheckedChangeListener { _, isChecked ->
                settingsManager.setFullscreenMode(isChecked)
                applySettings()
            }

        } else {
            onBackPressed()
        }
    }

    /**
     * The host activity must be MainActivity, since the cast throws a ClassCastException
     * otherwise.
     */
    private fun applySettings() {
        (activity as MainActivity).applySettings()
    }

    /**
     * A new GameFragment builds its WebView again, so jackbox.tv reloads from the start page.
     */
    override fun onBackPressed() {
        // Replace the SettingsFragment with GameFragment
        requireActivity().supportFragmentManager.beginTransaction().replace(R.id.frameLayoutContent, GameFragment()).commit()
    }
}

/*
 * Drives MainActivity under Robolectric by launching it, idling the main looper so fragment
 * transactions and dialog clicks complete, and then reading back the shown fragment, its WebView
 * and the window flags. Back on the game screen opens a dialog titled Menu. Its positive button
 * opens settings, its negative button reloads the start page and its neutral button quits.
 * Settings tests check both the switches and the window, and one test relaunches to show that
 * values persist.
 */
package dev.bralato.gregbox.ui

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.WindowManager.LayoutParams
import android.webkit.WebView
import android.widget.Switch

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import dev.bralato.gregbox.DeviceManipulator
import dev.bralato.gregbox.R

/**
 * Each job through MainActivity as Android launches it and a person uses it.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val startPage = "https://jackbox.tv/"

    /**
     * setup runs create, start and resume, so the applied settings and the first GameFragment are
     * in place when this returns.
     */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Committed fragment transactions and posted work run only when the main looper is idled.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun shown(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.frameLayoutContent)

    /**
     * Only valid while a GameFragment is shown, because the double-bang fails if no fragment is in
     * the container.
     */
    private fun webView(activity: MainActivity) = shown(activity)!!.requireView().findViewById<WebView>(R.id.webview)

    /**
     * A nonzero result of the and-mask means the flag is set, whatever other flags the window
     * carries.
     */
    private fun hasFlag(activity: MainActivity, flag: Int) = activity.window.attributes.flags and flag != 0

    /**
     * The button is a DialogInterface constant. The looper is idled after the click so any
     * fragment swap it starts has committed.
     */
    private fun chooseInMenu(activity: MainActivity, button: Int) {
        activity.onBackPressed()
        val menu = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Menu", shadowOf(menu).title)
        menu.getButton(button).performClick()
        idle()
    }

    private fun openSettings(activity: MainActivity): SettingsFragment {
        // The cast fails if the positive button shows anything other than settings.
        chooseInMenu(activity, DialogInterface.BUTTON_POSITIVE)
        return shown(activity) as SettingsFragment
    }

    private fun switch(fragment: SettingsFragment, id: Int) = fragment.requireView().findViewById<Switch>(id)

    @Test
    fun launchShowsGameAndAppliesFirstRunSettings() {
        val activity = launch()

        assertTrue(shown(activity) is GameFragment)
        // With nothing stored yet, all three settings start on.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertTrue(hasFlag(activity, LayoutParams.FLAG_KEEP_SCREEN_ON) && hasFlag(activity, LayoutParams.FLAG_FULLSCREEN))
    }

    @Test
    fun gameScreenLoadsStartPageWithJavaScript() {
        val webView = webView(launch())

        assertTrue(webView.settings.javaScriptEnabled)
        assertNotNull(webView.webViewClient)
        assertEquals(startPage, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun backMenuKeepsReloadsOrQuits() {
        val activity = launch()
        val game = shown(activity)
        // Loading a different page first lets the test tell a dismissed menu (the page is kept)
        // from a reload (the start page).
        webView(activity).loadUrl(startPage + "ROOM")

        activity.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        idle()
        assertEquals(startPage + "ROOM", shadowOf(webView(activity)).lastLoadedUrl)
        assertFalse(activity.isFinishing)

        chooseInMenu(activity, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(startPage, shadowOf(webView(activity)).lastLoadedUrl)
        // A reload reuses the same fragment instance instead of replacing it.
        assertEquals(game, shown(activity))

        chooseInMenu(activity, DialogInterface.BUTTON_NEUTRAL)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun settingsShowStoredValuesAndApplyEachChange() {
        val activity = launch()
        val settings = openSettings(activity)
        val portrait = switch(settings, R.id.switch_force_portrait)
        val screenOn = switch(settings, R.id.switch_keep_screen_on)
        val fullscreen = switch(settings, R.id.switch_fullscreen_mode)
        assertTrue(portrait.isChecked && screenOn.isChecked && fullscreen.isChecked)

        portrait.performClick()
        // Each click takes effect on the window at once, while settings is still shown.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)

        screenOn.performClick()
        assertFalse(hasFlag(activity, LayoutParams.FLAG_KEEP_SCREEN_ON))
        // Turning off keep-screen-on leaves the fullscreen flag set.
        assertTrue(hasFlag(activity, LayoutParams.FLAG_FULLSCREEN))

        fullscreen.performClick()
        assertFalse(hasFlag(activity, LayoutParams.FLAG_FULLSCREEN))
    }

    @Test
    fun backFromSettingsShowsNewGameOnStartPage() {
        val activity = launch()
        val firstGame = shown(activity)

        openSettings(activity).requireView().findViewById<View>(R.id.btnBack).performClick()
        idle()
        val secondGame = shown(activity)
        assertTrue(secondGame is GameFragment)
        // Leaving settings creates a new GameFragment, which loads the start page rather than
        // restoring the earlier one.
        assertNotSame(firstGame, secondGame)
        assertEquals(startPage, shadowOf(webView(activity)).lastLoadedUrl)

        openSettings(activity)
        // System back on settings behaves like the settings back button.
        activity.onBackPressed()
        idle()
        assertTrue(shown(activity) is GameFragment)
        assertNotSame(secondGame, shown(activity))
    }

    @Test
    fun storedSettingsLastToTheNextLaunch() {
        // The controller is kept so this activity can be destroyed before the relaunch.
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        val settings = openSettings(first.get())
        switch(settings, R.id.switch_force_portrait).performClick()
        switch(settings, R.id.switch_fullscreen_mode).performClick()
        // Once the first activity is destroyed, only stored values can carry the changes into the
        // next launch.
        first.pause().stop().destroy()

        val activity = launch()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
        // Keep-screen-on was never clicked, so it keeps its first-run value.
        assertTrue(hasFlag(activity, LayoutParams.FLAG_KEEP_SCREEN_ON))
        assertFalse(hasFlag(activity, LayoutParams.FLAG_FULLSCREEN))
        val shownAgain = openSettings(activity)
        assertFalse(switch(shownAgain, R.id.switch_force_portrait).isChecked)
        assertTrue(switch(shownAgain, R.id.switch_keep_screen_on).isChecked)
        assertFalse(switch(shownAgain, R.id.switch_fullscreen_mode).isChecked)
    }

    @Test
    fun clearingOneWindowFlagKeepsTheOthers() {
        val activity = launch()
        // No setting uses FLAG_SECURE, so it reveals any clearing that wipes every flag instead of
        // only the one being turned off.
        activity.window.addFlags(LayoutParams.FLAG_SECURE)
        val deviceManipulator = DeviceManipulator(activity)

        deviceManipulator.keepScreenOn(false)
        deviceManipulator.setFullscreen(false)
        assertTrue(hasFlag(activity, LayoutParams.FLAG_SECURE))
    }
}

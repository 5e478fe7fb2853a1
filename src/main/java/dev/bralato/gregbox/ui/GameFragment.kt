/*
 * Shows the jackbox.tv site in a WebView and turns the back action into a menu. When the view is
 * created, the WebView gets a plain WebViewClient so links open inside it rather than in a
 * browser, and JavaScript is turned on before the first load. The menu can swap SettingsFragment
 * into frameLayoutContent, reload the site, or finish the activity.
 */
package dev.bralato.gregbox.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import dev.bralato.gregbox.IOnBackPressed
import dev.bralato.gregbox.R

class GameFragment : Fragment(), IOnBackPressed {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_game, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configure WebView to show jackbox.tv
        requireView().findViewById<WebView>(R.id.webview)!!.webViewClient = WebViewClient()

        // Configure WebView settings
        requireView().findViewById<WebView>(R.id.webview)!!.settings.javaScriptEnabled = true

        // The first load happens after the settings above, so the page already runs with
        // JavaScript.
        reloadJackBoxTV()
    }

    /**
     * Each call restarts at the start page and drops whatever page the game had reached.
     */
    private fun reloadJackBoxTV() {
        requireView().findViewById<WebView>(R.id.webview)!!.loadUrl("https://jackbox.tv/")
    }

    override fun onBackPressed() {
        // The dialog is built on the fragment's context, so it is only shown while the fragment is
        // attached.
        AlertDialog.Builder(context)
            .setTitle("Menu")
            .setPositiveButton("Go to Settings") { _, _ ->
                requireActivity().supportFragmentManager.beginTransaction().replace(R.id.frameLayoutContent, SettingsFragment()).commit()
            }
            .setNegativeButton("Reload jackbox.tv") { _, _ ->
                reloadJackBoxTV()
            }
            .setNeutralButton("Quit Application") { _, _ ->
                activity?.finish() // Quit the application
            }
            .show()
    }

}

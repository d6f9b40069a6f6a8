/*
 * Adds a developer setting that opens a dialog where a URL overriding the e-ticket catalog webview
 * can be typed and saved to shared preferences. Clicking the item returned by provideSettings runs
 * askForUrl. That method inflates the dialog view, shows it on the currently active activity, and
 * writes the preference only when OK is pressed.
 */
package com.calberio.android.eticketing

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.activity.ComponentActivity
import com.calberio.core.koin.ActivityProvider
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.design.tools.alert
import com.calberio.feature.interop.settings.DeveloperSettingsProvider
import com.calberio.sdk.tools.KeyboardTools

class MticketDevSettingsProvider(
    private val activityProvider : ActivityProvider,
    private val sharedPreferences: SharedPreferences,
    private val context: Context
) : DeveloperSettingsProvider {

    override fun provideSettings(onClick: (SettingsItem) -> Unit): SettingsItem {
        return SettingsItem.Default("MTICKET_CATALOG_WEBVIEW_URL", "Surcharger l'url du catalogue webview") {
            askForUrl()
        }
    }

    private fun askForUrl() {
        val view: View = LayoutInflater.from(context).inflate(R.layout.settings_catalog_url_dialog, null, false)
        val urlView: EditText = view.findViewById(R.id.url)

        val activity = activityProvider.getActiveActivity()?.get()
        // Keyboard control needs a ComponentActivity; with any other activity type keyboardTools
        // is null, and both the show and hide calls are skipped.
        val keyboardTools = if (activity is ComponentActivity) KeyboardTools(activity) else null
        activityProvider.getActiveActivity()?.get()?.alert {
            title = "Surcharge d'URL du catalog webview"
            customView = view
            positiveButton(android.R.string.ok) { dialog ->
                keyboardTools?.hideKeyboard(view.findFocus())
                // A blank entry becomes null, and putString with null removes the key, so pressing
                // OK on an empty field clears any existing override.
                val url = urlView.text.toString().takeIf { it.isNotBlank() }
                sharedPreferences.edit().putString("PREF_ETICKET_CATALOG_URL_OVERRIDE", url).apply()

                dialog.dismiss()
            }
            negativeButton(android.R.string.cancel) { dialog ->
                keyboardTools?.hideKeyboard(view.findFocus())
                dialog.dismiss()
            }
        }?.show()
        urlView.post {
            keyboardTools?.showKeyboard(urlView)
            urlView.setText("https://")
            urlView.setSelection(8)
        }
    }
}

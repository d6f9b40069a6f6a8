/*
 * Opens a Messenger conversation with the network's page: in the Messenger app when it is
 * installed, else on the web (m.me). value is the page's Messenger id. Without any app to open
 * it, a short message says so.
 */
package com.calberio.core.domain.contacts

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.calberio.core.R
import com.calberio.log.Timber

class StartFacebookMessengerUseCase {
    operator fun invoke(activity: FragmentActivity, isMessengerInstalled: Boolean, value: String) {
        val uri = if (isMessengerInstalled) "fb-messenger://user/$value" else "https://m.me/$value"
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "Nothing can open $uri")
            Toast.makeText(activity, R.string.error_generic, Toast.LENGTH_SHORT).show()
        }
    }
}

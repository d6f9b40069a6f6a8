/*
 * Opens the phone app with a number ready to call (ACTION_DIAL, so no call permission is needed
 * and the user still confirms). Spaces and dots of the number are dropped. Without a phone app,
 * a short message says so.
 */
package com.calberio.core.domain.contacts

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.calberio.core.R
import com.calberio.log.Timber

class StartPhoneCallUseCase {
    operator fun invoke(activity: FragmentActivity, phoneNumber: String) {
        val number = phoneNumber.filterNot { it == ' ' || it == '.' }
        try {
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No phone app")
            Toast.makeText(activity, R.string.error_generic, Toast.LENGTH_SHORT).show()
        }
    }
}

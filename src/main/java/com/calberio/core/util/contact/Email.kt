/*
 * Opens the e-mail composer addressed to a contact (with a subject when given). A request code of
 * 0 or more asks for the composer's result back in the fragment; a negative one just opens it.
 * Without an e-mail app, the user is told so.
 */
package com.calberio.core.util.contact

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.calberio.core.R
import com.calberio.log.Timber

@Suppress("DEPRECATION")
fun Fragment.startCreateEmail(requestCode: Int, email: String, subject: String?) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
        putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
    }
    val chooser = Intent.createChooser(intent, getString(R.string.prompt_email))
    try {
        if (requestCode >= 0) startActivityForResult(chooser, requestCode) else startActivity(chooser)
    } catch (e: ActivityNotFoundException) {
        Timber.w(e, "No e-mail app")
        Toast.makeText(requireContext(), R.string.no_email_app, Toast.LENGTH_LONG).show()
    }
}

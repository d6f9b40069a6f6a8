/*
 * Builds a mailto SENDTO intent carrying the recipient, subject and body, and launches it through
 * a system chooser. The outcome is reported as a Result. The only failure it catches is having no
 * activity that can handle the chooser, which becomes a Result.Error wrapping that exception.
 */
package com.calberio.core.domain

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.calberio.core.R
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber

/**
 * Use case that initiates sending an email. This will look for a matching application to use. If
 * no such app is found, the result will be an error.
 */
class SendEmailUseCase () {

    /**
     * Invoke this use case.
     *
     * @param context context to use.
     * @param email recipient address.
     * @param subject email subject.
     * @param contents email contents. Optional.
     * @return In case of error, returns the error information. Otherwise, success with nothing in particular.
     */
    operator fun invoke(context: Context, email: String, subject: String, contents: String = ""): Result<Unit> {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.type = "*/*"
        // The empty mailto: URI with ACTION_SENDTO restricts matching apps to email handlers. The
        // recipient travels in EXTRA_EMAIL as a one-element array.
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, contents)
        return try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.prompt_email)))
            Result.Success(Unit)
        } catch (ex: ActivityNotFoundException) {
            Timber.w(ex, "Could not find anything to send emails on the device. Oops.")
            Result.Error(ex)
        }
    }
}

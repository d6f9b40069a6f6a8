/*
 * Composes a support email to one address and hands it to an email app via ACTION_SENDTO. The
 * subject is built from the app name, and the body holds an optional check text followed by a
 * device-info footer and, when a logged user is given, that user's email. A launch failure is
 * logged and shown as a generic error alert instead of propagating.
 */
package com.calberio.core.domain.contacts

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.calberio.core.R
import com.calberio.core.util.contact.getDeviceInfoForBody
import com.calberio.design.tools.alert
import com.calberio.log.Timber
import com.calberio.model.authentication.data.user.UserInfo

/**
 * Start the email application to send a contact email
 */
class StartSendContactEmailUseCase() {

    /**
     * Invoke this use case
     * @param activity activity to use
     * @param checkEmailResId string resource id for the comprehension check. An unknown id (e.g. -1) ignores it.
     * @param address recipient address
     * @param loggedUser logged user information
     */
    operator fun invoke(
        activity: FragmentActivity,
        @StringRes checkEmailResId: Int,
        address: String,
        loggedUser: UserInfo.Default? = null
    ) {
        Timber.i("Sending a contact email to $address")

        val res = activity.resources
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        val subject = res.getString(R.string.mail_object, "[${res.getString(R.string.app_name)}]")
        var checkEmail = "\n\n\n\n########################\n\n"
        // An id with no string, such as the -1 the contacts picker passes, throws
        // NotFoundException. Catching it keeps the separator lines but leaves the check text out.
        try {
            checkEmail += res.getString(checkEmailResId)
        } catch (e: Resources.NotFoundException) {
            Timber.i("Check email string didn't found")
        }
        val versionDescriptor = getDeviceInfoForBody(false, false, activity)
        // Without loggedUser the footer is the device info alone; both forms end with the closing
        // separator.
        val footer = (
            loggedUser?.let {
                versionDescriptor + "\n" +
                        res.getString(R.string.contact_email_user_email, it.email)
            } ?: versionDescriptor
        ) + "\n\n########################\n"
        val body = checkEmail + footer

        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        runCatching { activity.startActivity(intent) }.onFailure { e ->
            Timber.w(e)
            activity.alert {
                setTitleResource(R.string.error_generic)
            }.show()
        }
    }
}

/*
 * An ApiException the user can fix, such as location settings turned off: resolution opens the
 * system dialog, and startResolutionForResult launches it so that the answer comes back to the
 * activity's onActivityResult under requestCode.
 */
package com.calberio.commonservices

import android.app.Activity
import android.app.PendingIntent
import android.content.IntentSender

class ResolvableApiException(status: Status) : ApiException(status) {

    val resolution: PendingIntent
        get() = status.resolution ?: throw IllegalStateException("Status $statusCode has no resolution")

    @Throws(IntentSender.SendIntentException::class)
    fun startResolutionForResult(activity: Activity, requestCode: Int) {
        activity.startIntentSenderForResult(resolution.intentSender, requestCode, null, 0, 0, 0)
    }
}

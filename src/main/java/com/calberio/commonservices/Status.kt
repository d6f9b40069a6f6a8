/*
 * Outcome of a Play services call as the app sees it: a status code (0 is success) and, when
 * the user can fix the problem, the PendingIntent that opens the resolution screen.
 */
package com.calberio.commonservices

import android.app.PendingIntent

data class Status(
    val statusCode: Int,
    val resolution: PendingIntent? = null,
) {
    val isSuccess: Boolean get() = statusCode <= 0
    val hasResolution: Boolean get() = resolution != null
}

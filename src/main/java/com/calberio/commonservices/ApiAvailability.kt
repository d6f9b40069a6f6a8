/*
 * Checks whether the platform services are usable on this device and, when they are not but the
 * user can fix it (update, enable), gives the dialog that leads there.
 */
package com.calberio.commonservices

import android.app.Activity
import android.app.Dialog
import android.content.Context

interface ApiAvailability {
    fun areServicesAvailable(context: Context): ConnectionResult
    fun isUserResolvableError(error: ConnectionResult): Boolean
    fun getErrorDialog(activity: Activity, error: ConnectionResult, requestCode: Int): Dialog?
}

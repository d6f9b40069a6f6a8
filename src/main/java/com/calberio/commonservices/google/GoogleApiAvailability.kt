/*
 * Adapts Google Play services availability checks to the app's own ApiAvailability contract. Each
 * call converts ConnectionResult values to or from the Google form through toModel and toGoogle
 * around the delegated call.
 */
package com.calberio.commonservices.google

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.calberio.commonservices.ApiAvailability
import com.calberio.commonservices.ConnectionResult

class GoogleApiAvailability : ApiAvailability {

    /**
     * Resolved lazily, so the Google singleton is fetched only when the first check is made.
     */
    private val delegate by lazy { com.google.android.gms.common.GoogleApiAvailability.getInstance() }

    override fun areServicesAvailable(context: Context): ConnectionResult {
        return delegate.isGooglePlayServicesAvailable(context).toModel()
    }

    override fun isUserResolvableError(error: ConnectionResult): Boolean {
        return delegate.isUserResolvableError(error.toGoogle())
    }

    override fun getErrorDialog(activity: Activity, error: ConnectionResult, requestCode: Int): Dialog? {
        return delegate.getErrorDialog(activity, error.toGoogle(), requestCode)
    }

}

/*
 * Adapts the Play services fused location client to the app's own FusedLocationProviderClient
 * interface. The one-shot queries wrap the Google task with GoogleTask.wrap, mapping a platform
 * location to AndroidLocation and keeping a null result as null. Update requests convert the app's
 * request and callback to Google types before delegating. The companion wrap and unwrap convert
 * between the two client types.
 */
package com.calberio.location.google

import android.annotation.SuppressLint
import android.os.Looper
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.calberio.commonservices.Task
import com.calberio.commonservices.google.GoogleTask
import com.calberio.location.FusedLocationProviderClient
import com.calberio.location.google.model.toGoogle
import com.calberio.location.model.AndroidLocation
import com.calberio.location.model.Location
import com.calberio.location.model.LocationCallback
import com.calberio.location.model.LocationRequest

/**
 * Silences the missing-permission lint check. No permission check is performed anywhere in this
 * class.
 */
@SuppressLint("MissingPermission")
class GoogleFusedLocationProviderClient(private val _delegate: com.google.android.gms.location.FusedLocationProviderClient) :
    FusedLocationProviderClient {

    override fun getCurrentLocation(): Task<Location?> {
        // A new token source is created on every call and is not kept, so its token is never
        // cancelled. The request runs until Play services completes it.
        return GoogleTask.wrap(_delegate.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, CancellationTokenSource().token)) {
            it?.let { location -> AndroidLocation.wrap(location) }
        }
    }

    override fun getLastLocation(): Task<Location?> {
        return GoogleTask.wrap(_delegate.lastLocation) {
            it?.let { location -> AndroidLocation.wrap(location) }
        }
    }

    override fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?) {
        _delegate.requestLocationUpdates(
            request.toGoogle(),
            callback.toGoogle(),
            looper
        )
    }

    override fun removeLocationUpdates(callback: LocationCallback) {
        _delegate.removeLocationUpdates(callback.toGoogle())
    }

    companion object {
        fun wrap(delegate: com.google.android.gms.location.FusedLocationProviderClient): FusedLocationProviderClient {
            return GoogleFusedLocationProviderClient(delegate)
        }

        /**
         * Throws ClassCastException when given any implementation other than this class.
         */
        fun unwrap(wrapped: FusedLocationProviderClient): com.google.android.gms.location.FusedLocationProviderClient {
            return (wrapped as GoogleFusedLocationProviderClient)._delegate
        }
    }
}

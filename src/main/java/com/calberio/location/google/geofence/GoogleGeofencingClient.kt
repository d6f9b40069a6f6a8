/*
 * Adapts the Play services geofencing client to the app's GeofencingClient interface. It converts
 * the app's GeofencingRequest to the Google type and wraps each returned Google task with
 * GoogleTask.wrap, so callers get the app's Task type. Geofences can be removed either by the
 * pending intent they were registered with or by their request ids.
 */
package com.calberio.location.google.geofence

import android.app.PendingIntent
import com.calberio.commonservices.Task
import com.calberio.commonservices.google.GoogleTask
import com.calberio.location.geofence.GeofencingClient
import com.calberio.location.geofence.model.GeofencingRequest

class GoogleGeofencingClient(private val _delegate: com.google.android.gms.location.GeofencingClient) : GeofencingClient {

    override fun addGeofences(
        request: GeofencingRequest,
        pendingIntent: PendingIntent
    ): Task<Void?> {
        // The identity mapper passes the Void result through unchanged.
        return GoogleTask.wrap(
            _delegate.addGeofences(
                request.toGoogle(),
                pendingIntent
            )
        ) { it }
    }

    override fun removeGeofences(pendingIntent: PendingIntent): Task<Void?> {
        return GoogleTask.wrap(_delegate.removeGeofences(pendingIntent)) { it }
    }

    override fun removeGeofences(requestIds: List<String>): Task<Void?> {
        return GoogleTask.wrap(_delegate.removeGeofences(requestIds)) { it }
    }

    companion object {
        fun wrap(delegate: com.google.android.gms.location.GeofencingClient): GeofencingClient {
            return GoogleGeofencingClient(delegate)
        }

        fun unwrap(wrapped: GeofencingClient): com.google.android.gms.location.GeofencingClient {
            return (wrapped as GoogleGeofencingClient)._delegate
        }
    }
}

/*
 * Registers a circular geofence around each stop in a list and removes them again, all through one
 * broadcast PendingIntent aimed at GuidingGeofenceBroadcastReceiver. addGeofences builds a request
 * id for each stop, collects the geofences and an id-to-stop map, and submits them in one request.
 * It returns the map so callers can resolve triggered ids back to stops. removeGeofences drops
 * everything registered with that PendingIntent, and removeGeofence drops a single id. clear
 * removes all geofences and then nulls the client, after which every client call is skipped.
 */
package com.`is`.android.views.guiding.geofencing

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.calberio.commonservices.OnCompleteListener
import com.calberio.instantbase.model.stop.Stop
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.location.LocationServices
import com.calberio.location.geofence.GeofencingClient
import com.calberio.location.geofence.model.Geofence
import com.calberio.location.geofence.model.GeofencingRequest
import com.calberio.log.Timber

class GuidingGeofencingHelper(val context: Context){

    /**
     * Nullable so clear can detach it; every use goes through ?. and does nothing once it is null.
     */
    private var geofencingClient: GeofencingClient? = LocationServices.getGeofencingClient(context.applicationContext)

    /**
     * Lazy, so all additions and removals share one PendingIntent instance; request code 0 with
     * FLAG_UPDATE_CURRENT keeps a single matching intent, which is what lets removeGeofences
     * remove every geofence registered through it.
     */
    private val geofencePendingIntent: PendingIntent by lazy {
        val intent = Intent(context, GuidingGeofenceBroadcastReceiver::class.java)
        PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }

    /**
     * Returns the map at once, before registration finishes; success or failure arrives only
     * through callback. Keys follow stopList order because the map is a LinkedHashMap.
     */
    fun addGeofences(stopList: List<Stop>, callback: OnCompleteListener<Void?>): LinkedHashMap<String, Stop> {

        val requestIdToStop = LinkedHashMap<String, Stop>()
        val geofenceList: MutableList<Geofence> = mutableListOf()
        stopList.forEachIndexed { stopPosition: Int, stop: Stop ->
            addStopPoint(geofenceList, requestIdToStop, stop, stopPosition)
        }

        Timber.i("Adding ${geofenceList.size} geofences...")
        geofencingClient?.addGeofences(getGeofencingRequest(geofenceList), geofencePendingIntent)?.addOnCompleteListener(callback)

        return requestIdToStop
    }

    private fun addStopPoint(geofenceList: MutableList<Geofence>, requestIdToStop: MutableMap<String, Stop>, stop: Stop, stopPosition: Int) {
        val requestId = getGeofenceRequestId(stop, stopPosition)

        Timber.i("Adding geofence: $requestId")

        // A stop is recorded in requestIdToStop only when its geofence is added, so the map and
        // the request hold the same ids.
        if (requestId.isNotEmpty()) {
            geofenceList.add(
                    Geofence.Builder()
                            // Set the request ID of the geofence. This is a string to identify this
                            // geofence.
                            .setRequestId(requestId)

                            // Set the listed stop and the parameters for the geofence
                            .setCircularRegion(
                                    stop.lat,
                                    stop.lon,
                                    GEOFENCE_RADIUS_IN_METERS
                            )

                            // Set the expiration duration of the geofence. This geofence gets automatically
                            // removed after this period of time.
                            .setExpirationDuration(GEOFENCE_EXPIRATION_IN_MILLISECONDS)

                            // Set the transition types of interest. Alerts are only generated for these
                            // transition. We track geofence enter and exit transitions.
                            .setTransitionTypes(3)

                            // Create the geofence.
                            .build()
            )

            requestIdToStop[requestId] = stop
        } else {
            Timber.d("Can't add geofence, requestId is null for: $stop")
        }
    }

    fun removeGeofence(geofenceRequestId: String) {
        geofencingClient?.removeGeofences(listOf(geofenceRequestId))
    }

    fun removeGeofences(callback: OnCompleteListener<Void?>) {
        if (!checkPermissions(context)) {
            return
        }

        Timber.i("Removing all geofences...")

        // Remove geofences.
        geofencingClient?.removeGeofences(geofencePendingIntent)?.addOnCompleteListener(callback)
    }

    /**
     * Removal needs the client, so it runs before the client is nulled; the removal itself
     * completes later and reports through callback.
     */
    fun clear(callback: OnCompleteListener<Void?>) {
        removeGeofences(callback)
        geofencingClient = null
    }

    private fun getGeofencingRequest(geofenceList: List<Geofence>?): GeofencingRequest {
        return GeofencingRequest.Builder()
                // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
                // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
                // is already inside that geofence.
                .setInitialTrigger(1)

                // Add the geofences to be monitored by geofencing service.
                .addGeofences(geofenceList.orEmpty())

                // Return a GeofencingRequest.
                .build()
    }

    companion object {

        /**
         * Checks fine location only; when it is missing, removeGeofences returns without ever
         * calling its callback.
         */
        fun checkPermissions(context: Context): Boolean {
            return (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION))
        }

        /**
         * The id is position:lat;lon##stopId. stopId is the StopPoint's stopareaid, else stop.id,
         * else extId, and each fallback is taken when the previous value is null or empty. The
         * position prefix keeps ids distinct when the same stop appears twice. Example: position
         * 2, lat 48.85, lon 2.35, and a StopPoint with an empty stopareaid and id S1 give
         * 2:48.85;2.35##S1.
         */
        fun getGeofenceRequestId(stop: Stop, id: Int): String {
            val stopId =
                    (if (stop is StopPoint) stop.stopareaid else null).let { id0 ->
                        if (id0.isNullOrEmpty()) stop.id else id0
                    }.let { id1 ->
                        if (id1.isNullOrEmpty()) stop.extId else id1
                    }

            val requestId = "$id:${stop.lat};${stop.lon}##${stopId}"
            // Cut to at most 99 characters from the end, so the stop id part is shortened first.
            return requestId.take(99)
        }
        /**
         * Radius of each geofence, in meters.
         */
        const val GEOFENCE_RADIUS_IN_METERS = 100f

        // 12 hours
        private const val GEOFENCE_EXPIRATION_IN_MILLISECONDS = 1000 * 60 * 60 * 12.toLong()
    }
}

/*
 * Geofencing for devices without Play services, on the platform location updates (the fallback
 * fused client): the circular geofences registered are checked against each new fix, and a fix that
 * enters or leaves some of them sends their PendingIntent with the transition, the ids and the
 * regions of those geofences as extras (AndroidGeofenceManager reads them back), as Play services
 * send theirs. A device already inside a geofence when it is added gets an enter alert when the
 * request asks for it. Geofences expire after their duration. One instance serves the process (as
 * the system service does), so geofences added through one helper can be removed through another;
 * a new Application (a test's) gets its own.
 * Without a location permission, adding fails with a SecurityException.
 */
package com.calberio.location.android

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import com.calberio.commonservices.Task
import com.calberio.commonservices.google.GoogleTask
import com.calberio.location.geofence.GeofencingClient
import com.calberio.location.geofence.model.Geofence
import com.calberio.location.geofence.model.GeofencingRequest
import com.calberio.location.model.LocationCallback
import com.calberio.location.model.LocationRequest
import com.calberio.location.model.LocationResult
import com.google.android.gms.tasks.TaskCompletionSource

class AndroidGeofencingClient private constructor(context: Context) : GeofencingClient {

    private class Registered(
        val geofence: Geofence,
        val pendingIntent: PendingIntent,
        val expiresAt: Long,
        val alertIfInside: Boolean,
        var inside: Boolean? = null,
    )

    private val appContext = context.applicationContext
    private val fusedClient = AndroidFusedLocationProviderClient(appContext)
    private val registered = mutableListOf<Registered>()
    private var listening = false

    private val callback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            locationResult?.lastLocation?.let { onLocation(it.latitude, it.longitude) }
        }
    }

    override fun addGeofences(request: GeofencingRequest, pendingIntent: PendingIntent): Task<Void?> {
        val source = TaskCompletionSource<Void?>()
        if (!hasLocationPermission()) {
            source.setException(SecurityException("Geofences need the location permission"))
            return GoogleTask.wrap(source.task) { it }
        }
        val now = SystemClock.elapsedRealtime()
        val alertIfInside = request.initialTrigger and GeofencingRequest.INITIAL_TRIGGER_ENTER != 0
        synchronized(registered) {
            request.geofences.forEach { geofence ->
                registered.removeAll { it.geofence.requestId == geofence.requestId }
                val expiresAt = if (geofence.expirationDuration < 0) Long.MAX_VALUE else now + geofence.expirationDuration
                registered.add(Registered(geofence, pendingIntent, expiresAt, alertIfInside))
            }
            if (!listening) {
                listening = true
                fusedClient.requestLocationUpdates(LocationRequest.create().setInterval(UPDATE_INTERVAL_MS), callback, Looper.getMainLooper())
            }
        }
        source.setResult(null)
        return GoogleTask.wrap(source.task) { it }
    }

    override fun removeGeofences(pendingIntent: PendingIntent): Task<Void?> =
        remove { it.pendingIntent == pendingIntent }

    override fun removeGeofences(requestIds: List<String>): Task<Void?> =
        remove { it.geofence.requestId in requestIds }

    private fun remove(predicate: (Registered) -> Boolean): Task<Void?> {
        synchronized(registered) { registered.removeAll(predicate) }
        stopListeningWhenEmpty()
        return GoogleTask.wrap(TaskCompletionSource<Void?>().apply { setResult(null) }.task) { it }
    }

    private fun stopListeningWhenEmpty() {
        synchronized(registered) {
            if (listening && registered.isEmpty()) {
                fusedClient.removeLocationUpdates(callback)
                listening = false
            }
        }
    }

    /** Finds the geofences the fix enters or leaves and alerts each PendingIntent once per transition. */
    private fun onLocation(latitude: Double, longitude: Double) {
        val now = SystemClock.elapsedRealtime()
        val alerts = LinkedHashMap<Pair<PendingIntent, Int>, MutableList<Geofence>>()
        synchronized(registered) {
            registered.removeAll { it.expiresAt <= now }
            registered.forEach { entry ->
                val distance = FloatArray(1)
                android.location.Location.distanceBetween(latitude, longitude, entry.geofence.latitude, entry.geofence.longitude, distance)
                val inside = distance[0] <= entry.geofence.radius
                val transition = when {
                    entry.inside == null && inside && entry.alertIfInside -> Geofence.GEOFENCE_TRANSITION_ENTER
                    entry.inside == false && inside -> Geofence.GEOFENCE_TRANSITION_ENTER
                    entry.inside == true && !inside -> Geofence.GEOFENCE_TRANSITION_EXIT
                    else -> null
                }
                entry.inside = inside
                if (transition != null && entry.geofence.transitionTypes and transition != 0) {
                    alerts.getOrPut(entry.pendingIntent to transition) { mutableListOf() }.add(entry.geofence)
                }
            }
        }
        // Exits before enters, as a move from one geofence to another leaves the first one first.
        alerts.entries.sortedByDescending { it.key.second }.forEach { (key, geofences) ->
            val fillIn = Intent()
                .putExtra(EXTRA_TRANSITION, key.second)
                .putExtra(EXTRA_IDS, geofences.map { it.requestId }.toTypedArray())
                .putExtra(EXTRA_LATITUDES, geofences.map { it.latitude }.toDoubleArray())
                .putExtra(EXTRA_LONGITUDES, geofences.map { it.longitude }.toDoubleArray())
                .putExtra(EXTRA_RADII, geofences.map { it.radius }.toFloatArray())
                .putExtra(EXTRA_LATITUDE, latitude)
                .putExtra(EXTRA_LONGITUDE, longitude)
            runCatching { key.first.send(appContext, 0, fillIn) }
        }
        stopListeningWhenEmpty()
    }

    private fun hasLocationPermission(): Boolean =
        appContext.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED ||
            appContext.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED

    companion object {
        private const val UPDATE_INTERVAL_MS = 10_000L
        const val EXTRA_TRANSITION = "com.calberio.location.android.geofence.TRANSITION"
        const val EXTRA_IDS = "com.calberio.location.android.geofence.IDS"
        const val EXTRA_LATITUDES = "com.calberio.location.android.geofence.LATITUDES"
        const val EXTRA_LONGITUDES = "com.calberio.location.android.geofence.LONGITUDES"
        const val EXTRA_RADII = "com.calberio.location.android.geofence.RADII"
        const val EXTRA_LATITUDE = "com.calberio.location.android.geofence.LATITUDE"
        const val EXTRA_LONGITUDE = "com.calberio.location.android.geofence.LONGITUDE"

        @Volatile
        private var instance: AndroidGeofencingClient? = null

        fun get(context: Context): AndroidGeofencingClient = synchronized(this) {
            instance?.takeIf { it.appContext === context.applicationContext }
                ?: AndroidGeofencingClient(context).also { instance = it }
        }
    }
}

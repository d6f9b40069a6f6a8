/*
 * Android service that runs guidance in the foreground. On START it requests periodic location
 * updates and shows a foreground notification; on STOP it clears state and stops itself. On
 * GEOFENCE_TRANSITION it decodes the geofencing event from the intent and passes each triggering
 * geofence to GuidingManager. Commands arrive as intent actions through onStartCommand, sent by
 * the companion helpers. Bound clients get the instance through LocalBinder and observe
 * currentPosition, which the location callback fills.
 */
package com.`is`.android.views.guiding.geofencing

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calberio.location.FusedLocationProviderClient
import com.calberio.location.LocationServices
import com.calberio.location.geofence.GeofenceManager
import com.calberio.location.geofence.model.Geofence
import com.calberio.location.model.LocationCallback
import com.calberio.location.model.LocationRequest
import com.calberio.location.model.LocationResult
import com.calberio.log.Timber
import com.calberio.maps.model.LatLng
import com.`is`.android.helper.TTSHelper
import com.`is`.android.sharedextensions.hasNotPermission
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.StringQualifier

class GuidingService : Service() {

    /**
     * Intent actions dispatched in onStartCommand; any other action, or a null intent, does
     * nothing.
     */
    object Command {
        const val START = "COMMAND_START"
        const val STOP = "COMMAND_STOP"
        const val GEOFENCE_TRANSITION = "COMMAND_GEOFENCE_TRANSITION"
    }

    private val mainActivityClass by inject<Class<out Activity>>(qualifier = StringQualifier("mainActivityClass"))
    private val ttsHelper by inject<TTSHelper>()
    private val geofenceManager by inject<GeofenceManager>()

    /**
     * Created on first use, which also resolves the injected guidingManager for its deep link; if
     * it was never used, onDestroy creates it.
     */
    private val guidingNotifHelper by lazy { GuidingNotifHelper(this, guidingManager.getDeepLink(), mainActivityClass, ttsHelper) }

    private val mFusedLocationClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(applicationContext)
    }

    /**
     * Posts only when a last location exists; postValue delivers the update to observers on the
     * main thread, whichever thread calls it.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            Timber.d("LocationResult: ${locationResult?.lastLocation}")

            locationResult?.lastLocation?.let {
                _currentPosition.postValue(LatLng(it.latitude, it.longitude))
            }
        }
    }
    private val binder = LocalBinder()
    private val _currentPosition = MutableLiveData<LatLng>()
    private val guidingManager by inject<GuidingManager>()

    inner class LocalBinder : Binder() {
        fun getService(): GuidingService {
            return this@GuidingService
        }
    }

    /**
     * Read-only view for bound clients; it stays null until the first location arrives.
     */
    val currentPosition: LiveData<LatLng>
        get() = _currentPosition

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * START_STICKY lets the system recreate the service after it is killed; the intent is then
     * null, so no branch runs.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            Command.STOP -> stopService()
            Command.START -> startForeground()
            Command.GEOFENCE_TRANSITION -> {
                onHandleGeofenceIntent(intent)
            }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        clearGuidingManager()
        super.onDestroy()
    }

    private fun clearGuidingManager(){
        guidingManager.clear()
        guidingNotifHelper.cancelAnyAlarmForStepEndingNotification()
    }

    /**
     * An event carrying an error is logged and dropped. A null event gives a null transition and
     * falls into the invalid-transition branch, so the !! below is reached only with a non-null
     * event.
     */
    private fun onHandleGeofenceIntent(intent: Intent?) {
        val geofencingEvent = intent?.let { geofenceManager.fromIntent(it) }
        if (geofencingEvent != null && geofencingEvent.hasError()) {
            val errorMessage = String.format("onHandleWork Error %s", geofencingEvent.errorCode)
            Timber.w(Exception(errorMessage))
            return
        }

        // Get the transition type.
        val geofenceTransition = geofencingEvent?.geofenceTransition

        // Test that the reported transition was of interest (1 = enter, 2 = exit).
        if (geofenceTransition == 1 ||
                geofenceTransition == 2) {
            // Get the geofences that were triggered. A single event can trigger
            // multiple geofences.
            val triggeringGeofences = geofencingEvent!!.triggeringGeofences
            // Each geofence is forwarded on its own, with the same transition type and the
            // service's resources.
            triggeringGeofences.forEach {
                guidingManager.onGeofenceTransition(geofenceTransition, it, resources)
            }
            Timber.i(getGeofenceTransitionDetails(geofenceTransition!!, triggeringGeofences))
        } else {
            // Log the error.
            val errorMessage = "Invalid transition type for transition: $geofenceTransition"
            Timber.e(Exception(errorMessage))
        }
    }

    private fun getGeofenceTransitionDetails(
            geofenceTransition: Int,
            triggeringGeofences: List<Geofence?>
    ): String {
        val geofenceTransitionString = getTransitionString(geofenceTransition)

        // Get the Ids of each geofence that was triggered.
        val triggeringGeofencesIdsList = ArrayList<String>()
        for (geofence in triggeringGeofences) {
            // The stop name comes from GuidingManager's id lookup; for an unknown id the lookup
            // gives null, which the concatenation prints as "null", e.g. "null -
            // 2:48.85;2.35##S1".
            triggeringGeofencesIdsList.add(guidingManager.getStopForGeofenceId(geofence!!.requestId)?.name + " - " + geofence.requestId)
        }
        val triggeringGeofencesIdsString = TextUtils.join(", ", triggeringGeofencesIdsList)
        return "$geofenceTransitionString: $triggeringGeofencesIdsString"
    }

    @SuppressLint("MissingPermission")
    private fun startForeground() {
        // Both fine and coarse location must be granted; otherwise location updates do not start
        // and the service stops itself right after entering the foreground.
        if (!applicationContext.hasNotPermission(permission.ACCESS_FINE_LOCATION) &&
            !applicationContext.hasNotPermission(permission.ACCESS_COARSE_LOCATION)
        ) {
            LocationRequest.create().setInterval(10000).setFastestInterval(10000).setPriority(100)
                    .also {
                        // Updates arrive on the main looper in locationCallback and continue until
                        // stopService removes them.
                        mFusedLocationClient.requestLocationUpdates(it, locationCallback, Looper.getMainLooper())
                    }
            startForeground(55, guidingNotifHelper.foregroundNotification)
        } else {
            startForeground(55, guidingNotifHelper.foregroundNotification)
            stopService()
        }
    }

    /**
     * Clears the manager, stops location updates, removes the foreground notification, then stops
     * the service; onDestroy then runs clearGuidingManager again.
     */
    private fun stopService() {
        clearGuidingManager()
        mFusedLocationClient.removeLocationUpdates(locationCallback)
        stopForeground(true)
        stopSelf()
    }

    /**
     * Gets a string literal representing the geofence transition.
     *
     * @param transitionType A transition type constant defined in Geofence
     * @return A String indicating the type of transition
     */
    private fun getTransitionString(transitionType: Int): String {
        return when (transitionType) {
            1 -> "Entered geofence"
            2 -> "Exited geofence"
            else -> "Unknown geofence transition"
        }
    }

    companion object {

        /**
         * Android requires a service started with startForegroundService to call startForeground
         * soon; the START branch does that. Exceptions raised while starting, such as
         * background-start restrictions, are logged and not thrown.
         */
        fun startServiceInForeground(context: Context) {
            try {
                val intent = Intent(context, GuidingService::class.java)
                intent.action = Command.START
                ContextCompat.startForegroundService(context, intent)
            } catch (e: Exception) {
                Timber.w(e)
            }
        }

        /**
         * Sends the STOP action instead of calling stopService, so the running instance releases
         * location updates and its notification itself.
         */
        fun stopService(context: Context) {
            try {
                val intent = Intent(context, GuidingService::class.java)
                intent.action = Command.STOP
                context.startService(intent)
            } catch (e: Exception) {
                Timber.w(e)
            }
        }

        /**
         * Extras are copied onto the service intent so geofenceManager.fromIntent can read the
         * event from it.
         */
        fun startServiceForGeofenceTransition(context: Context, extrasBundle: Bundle?) {
            try {
                Timber.i("Trying to start geofence service: $extrasBundle")

                val intent = Intent(context, GuidingService::class.java)
                intent.action = Command.GEOFENCE_TRANSITION
                extrasBundle?.let { intent.putExtras(it) }

                context.startService(intent)
            } catch (e: Exception) {
                Timber.w(e)
            }
        }
    }

}

/*
 * Shares the user's position during ride-sharing navigation as a started and bound foreground
 * service. A start intent with extras stores the journey id and type, requests fused location
 * updates and registers a receiver for other users' positions. Each fix is uploaded through
 * updateRide on its own thread and then rebroadcast as USER_LOCATION. A stop, either from the
 * notification's ACTION_STOP intent or from destruction, sends a final END update from the last
 * known fix and broadcasts STOP_GUIDANCE. Bound clients reach the instance through LocalBinder to
 * read isNavigating.
 */
package com.`is`.android.infrastructure.services

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import androidx.annotation.StringDef
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.fasterxml.jackson.core.JsonProcessingException
import com.calberio.commonservices.ApiAvailability
import com.calberio.commonservices.ConnectionCallbacks
import com.calberio.commonservices.ConnectionResult
import com.calberio.commonservices.OnConnectionFailedListener
import com.calberio.design.R
import com.calberio.instantbase.model.mapper.JsonMapper
import com.calberio.instantbase.model.ridesharing.userjourney.UserJourney
import com.calberio.location.FusedLocationProviderClient
import com.calberio.location.LocationServices
import com.calberio.location.model.LocationCallback
import com.calberio.location.model.LocationRequest
import com.calberio.location.model.LocationResult
import com.calberio.location.model.toAndroidLocation
import com.calberio.log.Timber
import com.`is`.android.Contents
import com.`is`.android.infrastructure.fcm.FcmMessageType
import com.`is`.android.views.userjourneys.navigation.MapNavigationActivity
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * TrackingService permet de mofidier la position sur l'instant system afin de partager la localisation de
 * l'utilisateur en mode navigation.
 *
 */
class TrackingService : Service(), ConnectionCallbacks, OnConnectionFailedListener {

    private lateinit var mNotificationManager: NotificationManagerCompat

    private val apiAvailability: ApiAvailability by inject()
    /**
     * Holds START ("0") until the first fix takes it and POSITION ("1") after that. So the
     * server sees one START followed by POSITION updates, and endRide sends END separately.
     */
    @UpdateRideAction
    private var journeyStatus = "0"
    private var userJourneyId: String? = null
    private var ridesharingType: String? = null
    private var userLocationReceiver: NotificationUserLocation? = null
    private var notifyUsers: MutableList<NotifyLocation>? = null

    /**
     * This is the last fix passed to updateRideWithLastLocation. endRide needs it and sends an END
     * update only when it is non-null.
     */
    private var lastKnownLocation: Location? = null
    private var rideEnded = false

    var isNavigating: Boolean = false
        private set

    private val binder = LocalBinder()

    /**
     * Built lazily from the application context on first use. Because of that, stopLocationUpdates
     * in onDestroy may create the client just to remove a callback that was never added.
     */
    private val mFusedLocationClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(applicationContext)
    }
    private var mLocationRequest: LocationRequest? = null

    /**
     * The same callback instance is used for requesting and for removing updates, so it must stay
     * one field for removeLocationUpdates to match it.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            locationResult?.lastLocation?.let { lastLocation ->
                updateRideWithLastLocation(lastLocation.toAndroidLocation())
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        mNotificationManager = NotificationManagerCompat.from(this)
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            if (intent.action != null) {
                // The stop action comes from the notification's PendingIntent. It ends the ride
                // before the service stops, and START_NOT_STICKY keeps the system from restarting
                // the service afterwards.
                if (intent.action == ACTION_STOP) {
                    isNavigating = false
                    endRide()
                    stopForeground(true)
                    stopSelf()
                    return START_NOT_STICKY
                }
            }

            val bundle = intent.extras
            // Only an intent with extras starts tracking. A missing journey id or type is stored
            // as null and passed on as-is to updateRide and the notification's content intent.
            if (bundle != null) {
                isNavigating = true
                rideEnded = false
                Timber.i("TrackingService Started.")

                userJourneyId = bundle.getString(INTENT_ID_JOURNEY)
                ridesharingType = bundle.getString(INTENT_RIDESHARING_TYPE)
                notifyUsers = mutableListOf()

                createLocationProvider()
                // Réception des positions des autres utilisateurs envoyées via FCM.
                if (userLocationReceiver != null) {
                    unregisterReceiver(userLocationReceiver)
                }
                userLocationReceiver = NotificationUserLocation()
                // Matching is done by action string. The receiver itself also checks for
                // UPDATE_POSITION before reading anything.
                val filter = IntentFilter(FcmMessageType.UPDATEPOSITION.type)
                registerReceiver(userLocationReceiver, filter)

                // The service becomes foreground with a fixed notification id of 999, which
                // onDestroy cancels. START_STICKY asks the system to restart it after it is
                // killed.
                startForeground(NOTIFICATION_ID, createNotification())
                return START_STICKY
            }
        }
        return START_NOT_STICKY
    }

    /**
     * Config de la position par intervalle et distence entre point.
     */
    private fun createLocationProvider() {
        // Location updates are requested only when the availability check returns SUCCESS.
        // Otherwise the service stays foreground but never uploads a position.
        val resultPlayServices= apiAvailability.areServicesAvailable(this)
        if (resultPlayServices == ConnectionResult.SUCCESS) {
            mLocationRequest = LocationRequest()
                    .setPriority(100)
                    .setInterval(LOCATION_FREQUENCY_TWO_MIN)
                    .setSmallestDisplacement(SMALLEST_METERS)
                    .setFastestInterval(FAST_LOCATION_FREQUENCY_FIVE_SEC)
            requestLocationUpdates()
        }
    }

    /**
     * Demande l'update de la position au FUSED.
     */
    private fun requestLocationUpdates() {
        Timber.i("FUSED LOCATION - requestLocationUpdates")
        try {
            // Pushes the cached last location right away, if there is one, so the server gets a
            // position before the first periodic update arrives.
            mFusedLocationClient.lastLocation.addOnSuccessListener { location ->
                if (location != null) {
                    updateRideWithLastLocation(location.toAndroidLocation())
                }
            }

            //Request location updates
            val locationRequest = LocationRequest.create()
                    .setInterval(AUTOMATIC_LOCATION_UPDATE_PERIOD)
                    .setFastestInterval(AUTOMATIC_LOCATION_UPDATE_PERIOD)
                    .setPriority(100)
            // Updates come every 30000 ms at priority 100 and are delivered on the calling
            // thread's looper. A missing location permission throws SecurityException, which is
            // logged and swallowed here like any other exception.
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,  Looper.myLooper())

        } catch (unlikely: SecurityException) {
            Timber.d(unlikely)
        } catch (e: Exception) {
            Timber.d(e)
        }

    }

    private fun openMapNavigation(): Intent {
        val intent = Intent(this, MapNavigationActivity::class.java)

        intent.putExtra(INTENT_ID_JOURNEY, userJourneyId)
        intent.putExtra(INTENT_RIDESHARING_TYPE, ridesharingType)
        return intent
    }

    override fun onDestroy() {
        isNavigating = false
        // Cleanup order matters: the receiver is unregistered and nulled so that it is never
        // unregistered twice. Updates are removed before endRide sends the final END.
        mNotificationManager.cancel(NOTIFICATION_ID)
        if (userLocationReceiver != null) {
            unregisterReceiver(userLocationReceiver)
            userLocationReceiver = null
        }
        stopLocationUpdates()
        endRide()
        Timber.i("TrackingService Stopped.")
        super.onDestroy()
    }

    private fun stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(locationCallback)
    }

    override fun onConnected(bundle: Bundle?) {
        requestLocationUpdates()
    }

    override fun onConnectionSuspended(i: Int) {
        stopLocationUpdates()
    }

    /**
     * Runs for both the immediate last location and the callback fixes. A null location does
     * nothing at all, including no broadcast.
     */
    private fun updateRideWithLastLocation(location: Location?) {
        if (location != null) {
            lastKnownLocation = location
            // The upload and broadcast run on a new thread per fix. updateRide only enqueues the
            // request, so the thread does little blocking work.
            Thread {
                // The status is read and moved on to POSITION in one step, so only the first fix is
                // reported as START.
                updateRide(location, synchronized(this) { journeyStatus.also { journeyStatus = POSITION } }, userJourneyId)
                val intent = Intent()
                intent.action = USER_LOCATION
                intent.setPackage(packageName)
                intent.putExtra("location", location)

                // The journey comes from the static companion field set elsewhere. If Jackson
                // serialization fails, the broadcast still goes out without the INTENT_UJ extra.
                if (userJourney != null) {
                    try {
                        val string = JsonMapper.mapper().writeValueAsString(userJourney)
                        intent.putExtra(INTENT_UJ, string)
                    } catch (e: JsonProcessingException) {
                        Timber.w(e, "Failed to serialize user journey")
                    }

                }
                sendBroadcast(intent)
            }.start()
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Timber.i("FUSED LOCATION - onConnectionFailed ")
    }

    /**
     * Swiping the app away from recents stops the service, so the ride ends instead of the
     * service lingering.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        stopForeground(true)
        stopSelf()
        super.onTaskRemoved(rootIntent)
    }

    private fun endRide() {
        if (rideEnded) return
        rideEnded = true
        // With no fix received yet, no END reaches the server, but STOP_GUIDANCE is still
        // broadcast.
        if (lastKnownLocation != null) {
            Thread { updateRide(lastKnownLocation, TrackingService.END, userJourneyId) }.start()
        }
        sendIntentToEndNav()
    }

    private fun sendIntentToEndNav() {
        val intent = Intent()
        intent.action = STOP_GUIDANCE
        sendBroadcast(intent)
    }

    private fun createNotification(): Notification {

        val notification_icon = R.drawable.notification_icon

        val notificationIcon = if (ridesharingType == "PASSENGER") {
            R.drawable.notification_icon
        } else {
            notification_icon
        }
        // Utilisation de la compatibilité au code bas niveau système à l'aide de NotificationCompat.Builder.
        val stopIntent = Intent(this, TrackingService::class.java).setAction(ACTION_STOP)
        // This PendingIntent re-delivers ACTION_STOP to onStartCommand when the notification's
        // quit action is tapped.
        val stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE)
        val builder = NotificationCompat.Builder(this, "CAR_POOLING")
                .setContentTitle(getString(com.calberio.core.R.string.tracking_ongoing_guidance))
                .addAction(com.`is`.android.R.drawable.ic_close_black_24dp,
                        getString(com.calberio.core.R.string.tracking_quit_guidance), stopPendingIntent)
                .setOngoing(true)
                // Set the Notification priority.
                .setPriority(Notification.PRIORITY_MAX)
                // Set the pending intent to be initiated when the user touches the notification.
                .setSmallIcon(notificationIcon)
                .setContentIntent(PendingIntent.getActivity(
                        this,
                        0,
                        openMapNavigation(),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        return builder.build()

    }

    /**
     * Returned from onBind for every caller, giving in-process clients direct access to this
     * instance.
     */
    inner class LocalBinder : Binder() {
        val service: TrackingService
            get() = this@TrackingService
    }

    private inner class NotificationUserLocation : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only intents whose action equals UPDATE_POSITION are handled. All extras arrive as
            // strings and are parsed here.
            if (UPDATE_POSITION == intent.action) {
                try {
                    val bundle = intent.extras
                    if (bundle != null) {
                        val userjourneyid = bundle.getString("userjourneyid", "")
                        val otherUserLocation = Location("otherUserLocation")
                        // A missing coordinate defaults to "0.0", so an absent latitude gives 0.0.
                        // A non-numeric value throws NumberFormatException, which the catch below
                        // logs, and the position is then dropped.
                        otherUserLocation.latitude = java.lang.Double.parseDouble(bundle.getString("userlat", "0.0"))
                        otherUserLocation.longitude = java.lang.Double.parseDouble(bundle.getString("userlon", "0.0"))
                        // Entries are upserted by journey id: an existing entry gets its location
                        // replaced, and a new id is appended. A missing id is stored under "", so
                        // all such messages share one entry. The list exists only after a start
                        // with extras.
                        if (existsNotifyLocation(userjourneyid)) {
                            updateNotifyLocation(userjourneyid, otherUserLocation)
                        } else if (notifyUsers != null) {
                            notifyUsers!!.add(NotifyLocation(otherUserLocation, userjourneyid))
                        }
                    }
                } catch (e: Exception) {
                    Timber.w(e, "Could not read other user position : %s", e.message)
                }

            }
        }
    }

    inner class NotifyLocation(var location: Location?, val userJourneyId: String)

    /**
     * Linear scan of notifyUsers. It returns false when the list is null or no entry matches.
     */
    private fun existsNotifyLocation(userJourneyId: String): Boolean {
        if (notifyUsers != null) {
            for (notifyLocation in notifyUsers!!) {
                if (notifyLocation.userJourneyId == userJourneyId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Replaces the location of every entry with this id. Because existsNotifyLocation is checked
     * before each add, there is at most one such entry.
     */
    private fun updateNotifyLocation(userJourneyId: String, lastOtherUserLocation: Location) {
        if (notifyUsers != null) {
            for (notifyLocation in notifyUsers!!) {
                if (notifyLocation.userJourneyId == userJourneyId) {
                    notifyLocation.location = lastOtherUserLocation
                }
            }
        }
    }

    companion object {
        const val NOTIFICATION_ID = 999
        const val ACTION_STOP = "stop"
        const val INTENT_LOCATION = "location"
        const val INTENT_RIDESHARING_TYPE = "ridesharingtype"
        internal const val INTENT_ID_JOURNEY = "journeyid"
        const val INTENT_UJ = "userjourney"
        internal const val STOP_GUIDANCE = "stop_guidance"
        /**
         * All intervals are in milliseconds: 30000 is 30 s, and 5000 is 5 s.
         */
        const val LOCATION_FREQUENCY_TWO_MIN = 30000L
        const val SMALLEST_METERS = 10f
        const val FAST_LOCATION_FREQUENCY_FIVE_SEC = 5000L
        const val AUTOMATIC_LOCATION_UPDATE_PERIOD = 30000L
        const val USER_LOCATION = "USER_LOCATION"

        const val DRIVERSTARTED = "DRIVERSTARTED"
        const val PICKEDUP = "PICKEDUP"
        const val PASSENGERSTARTED = "PASSENGERSTARTED"
        /**
         * These are the only values accepted by UpdateRideAction: START, POSITION and END.
         */
        const val START = "0"
        const val POSITION = "1"
        internal const val END = "2"
        const val UPDATE_POSITION = "UPDATEPOSITION"

        /**
         * This static field is shared across instances and threads. It is read when building each
         * USER_LOCATION broadcast.
         */
        @JvmField
        var userJourney: UserJourney? = null

        /**
         * Sends one position with the given action. For example, latitude 48.85 and longitude 2.35
         * become "48.85,2.35", sent together with accuracy, speed, bearing and the fix time. The
         * call is enqueued asynchronously, so a failure is only logged and never retried.
         */
        fun updateRide(location: Location?, @UpdateRideAction action: String, journeyId: String?) {
            // The timestamp is the fix's own time, formatted as "yyyy-MM-dd HH:mm:ss" in the
            // device's default locale and time zone, so it may differ from the moment of sending.
            val currentDate = if (location != null) {
                val time = location.time
                val date = Date()
                date.time = time
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)
            } else {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            }
            // A null location sends nothing, so a stop with no known fix makes no server call.
            if (location != null) {
                try {
                    Contents.get().instantService
                            .updateRide(action, journeyId,
                                    location.latitude.toString() + "," + location.longitude.toString(),
                                    location.accuracy, location.speed, location.bearing, currentDate)
                            .enqueue(object : Callback<Void> {
                                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                                }

                                override fun onFailure(call: Call<Void>, t: Throwable) {
                                    Timber.d(t, "UpdateRide FAILED ! Status : %s", action)
                                }
                            })
                } catch (e: Exception) {
                    Timber.d(e, "UpdateRide FAILED ! Status : %s", action)
                }

            }
        }
    }

    /**
     * A lint-only constraint with source retention. It flags string arguments that are not "0",
     * "1" or "2" where the annotation is used.
     */
    @StringDef(START, POSITION, END)
    @Retention(AnnotationRetention.SOURCE)
    annotation class UpdateRideAction
}

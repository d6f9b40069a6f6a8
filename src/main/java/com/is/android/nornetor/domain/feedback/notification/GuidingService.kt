/*
 * Foreground service that keeps guidance running and feeds location fixes into the
 * NavigationManagerWrapper. On START it checks location permissions and reads the current
 * progress. It then shows the guidance notification as its foreground notification, forwards the
 * last known location and asks for periodic updates. STOP_NAVIGATION stops navigation first and
 * then tears the service down, while STOP only tears it down. Teardown leaves foreground, removes
 * the location callback and calls stopSelf, and onDestroy then clears the manager and cancels the
 * notification. The companion functions build the command intents for callers.
 */
package com.`is`.android.nornetor.domain.feedback.notification

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.calberio.location.FusedLocationProviderClient
import com.calberio.location.LocationServices
import com.calberio.location.model.Location
import com.calberio.location.model.LocationCallback
import com.calberio.location.model.LocationRequest
import com.calberio.location.model.LocationResult
import com.calberio.log.Timber
import com.`is`.android.nornetor.domain.NavigationDeepLink
import com.`is`.android.nornetor.domain.NavigationManagerWrapper
import com.`is`.android.sharedextensions.isServiceRunning

import fr.nornetor.core.navigation.NavigationProgress

import org.koin.android.ext.android.inject
import org.koin.core.qualifier.StringQualifier

class GuidingService : Service() {
    /**
     * Koin supplies these; the activity class and the channel ID are looked up by string
     * qualifiers.
     */
    private val navigationManager: NavigationManagerWrapper by inject()
    private val mainActivityClass: Class<out Activity> by inject(
        StringQualifier("mainActivityClass")
    )
    private val channelId: String by inject(StringQualifier("guidingNotificationChannelId"))

    /**
     * Intent actions read by onStartCommand; a null or unknown action does nothing.
     */
    object Command {
        const val START = "COMMAND_START"
        const val STOP = "COMMAND_STOP"
        const val STOP_NAVIGATION = "COMMAND_STOP_NAVIGATION"
    }

    /**
     * Lazy, so the client is created on first use with the application context.
     */
    private val mFusedLocationClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(
            applicationContext
        )
    }

    /**
     * Only the last location of each result is forwarded; null results or null locations are
     * dropped.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            locationResult?.lastLocation?.also { location ->
                navigationManager.updateLocation(location)
            }
        }
    }

    /**
     * Returns null because the service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            Command.START -> startForeground(intent)
            Command.STOP_NAVIGATION -> stopNavigation()
            Command.STOP -> stopService()
        }

        // START_STICKY lets the system restart the service with a null intent, which matches no
        // Command and so does nothing.
        return START_STICKY
    }

    @Suppress("Deprecated")
    override fun onDestroy() {
        // Clears navigation state whether the service ended through STOP or STOP_NAVIGATION.
        navigationManager.clear()
        GuidingNotificationHelper.cancelDirection(applicationContext)
        super.onDestroy()
    }

    /**
     * Enters the foreground briefly and then stops if either location permission is missing or
     * the manager has no current progress.
     */
    private fun startForeground(intent: Intent?) {
        if (
            hasNotPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) ||
            hasNotPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION)
        ) return startForegroundAndStop()

        // Rebuilds the deep link from the intent's data and the extra key used by
        // startServiceInForeground; a null intent falls back to a default NavigationDeepLink.
        val deepLink = intent?.run { NavigationDeepLink(data, getParcelableExtra<Parcelable>("deepLinkJourneyArgs")) }
        val state: NavigationProgress = navigationManager.getCurrentNavigationProgress() ?: return startForegroundAndStop()

        val builder = GuidingNotificationHelper.NavigationInstructionBuilder(applicationContext, state, channelId, deepLink ?: NavigationDeepLink())
            .build(applicationContext, mainActivityClass, true)
        val notification = builder?.build()

        startForeground(
            GuidingNotificationHelper.INSTRUCTIONS_NOTIFICATION_ID,
            notification
        )

        // Seeds navigation with the last known fix, so progress can update before the first
        // periodic update.
        mFusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
            location?.let {
                navigationManager.updateLocation(it)
            }
        }

        // Interval and fastest interval are both 10,000 ms, so fixes arrive about every 10
        // seconds.
        val locationRequest = LocationRequest.create()
            .setInterval(UPDATE_INTERVAL_IN_MILLISECONDS)
            .setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS)
            .setPriority(100)

        // onStartCommand runs on the main thread, so the callback is delivered on the main looper.
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
    }

    private fun startForegroundAndStop() {
        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(android.R.drawable.ic_dialog_map)
            .build()
        startForeground(GuidingNotificationHelper.INSTRUCTIONS_NOTIFICATION_ID, notification)
        stopService()
    }

    private fun hasNotPermission(context: Context, permission: String): Boolean {
        return ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Unlike STOP, this ends navigation in the manager before teardown.
     */
    private fun stopNavigation() {
        navigationManager.stop()
        stopService()
    }

    private fun stopService() {
        // true also removes the foreground notification.
        stopForeground(true)
        mFusedLocationClient.removeLocationUpdates(locationCallback)
        stopSelf()
    }

    companion object {
        /**
         * Update interval in milliseconds.
         */
        const val UPDATE_INTERVAL_IN_MILLISECONDS: Long = 10000

        /**
         * Fastest update interval in milliseconds.
         */
        const val FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS: Long = 10000

        /**
         * Sends START with the deep link's URI and extra under the key that startForeground reads;
         * failures to start are logged as warnings.
         */
        fun startServiceInForeground(context: Context, deepLink: NavigationDeepLink) {
            try {
                val serviceIntent = Intent(context, GuidingService::class.java).apply {
                    action = Command.START
                    data = deepLink.uri
                    putExtra("deepLinkJourneyArgs", deepLink.extra)
                }

                ContextCompat.startForegroundService(context, serviceIntent)
            } catch (e: Exception) {
                Timber.w(e)
            }
        }

        fun stopService(context: Context) {
            // Does nothing if the service is not running; otherwise STOP is delivered through
            // startForegroundService.
            if (context.isServiceRunning(GuidingService::class.java)) {
                try {
                    val serviceIntent = Intent(context, GuidingService::class.java).apply {
                        action = Command.STOP
                    }

                    ContextCompat.startForegroundService(context, serviceIntent)
                } catch (e: Exception) {
                    Timber.w(e)
                }
            }
        }
    }
}

/*
 * The screen of a shared ride in progress, opened from the tracking service's notification with the
 * user journey's id and the user's role (driver or passenger). It shows the route of the followed
 * user journey and the last position the tracking service shared, moved on by each USER_LOCATION
 * broadcast, and closes when the guidance stops (STOP_GUIDANCE); the ride-share pushes broadcast
 * under their type (a request accepted, a journey to ride along, a new request) pop up over it. Its stop button ends the ride
 * through the service, as the notification's quit action does. updateRoute shows the route again
 * after a ride-sharing request changed it.
 */
package com.`is`.android.views.userjourneys.navigation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import com.`is`.android.infrastructure.fcm.FcmMessageType
import com.`is`.android.infrastructure.services.TrackingService
import com.`is`.android.views.base.BaseActivity

class MapNavigationActivity : BaseActivity() {

    lateinit var routeView: TextView
        private set
    lateinit var positionView: TextView
        private set

    private val guidanceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                TrackingService.USER_LOCATION ->
                    IntentCompat.getParcelableExtra(intent, TrackingService.INTENT_LOCATION, Location::class.java)?.let(::showPosition)
                TrackingService.STOP_GUIDANCE -> finish()
            }
        }
    }

    /** Ride-share pushes (a request accepted, a journey to ride along, a new request) pop up over the ride. */
    private val rideShareReceiver = DynamicRideShareReceiver(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val role = intent.getStringExtra(TrackingService.INTENT_RIDESHARING_TYPE)
        title = getString(
            if (role == "PASSENGER") com.calberio.core.R.string.map_navigation_passenger_title
            else com.calberio.core.R.string.map_navigation_driver_title
        )
        routeView = TextView(this)
        positionView = TextView(this).apply { setText(com.calberio.core.R.string.map_navigation_waiting_position) }
        val stop = Button(this).apply {
            setText(com.calberio.core.R.string.tracking_quit_guidance)
            setOnClickListener {
                startService(Intent(this@MapNavigationActivity, TrackingService::class.java).setAction(TrackingService.ACTION_STOP))
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(routeView)
            addView(positionView)
            addView(stop)
        })
        updateRoute()
        ContextCompat.registerReceiver(
            this, guidanceReceiver,
            IntentFilter(TrackingService.USER_LOCATION).apply { addAction(TrackingService.STOP_GUIDANCE) },
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        val rideSharePushes = listOf(FcmMessageType.USERACCEPTED, FcmMessageType.NEWJOURNEY, FcmMessageType.NEWREQUEST)
        ContextCompat.registerReceiver(
            this, rideShareReceiver,
            IntentFilter().apply { rideSharePushes.forEach { addAction(it.type) } },
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        unregisterReceiver(rideShareReceiver)
        unregisterReceiver(guidanceReceiver)
        super.onDestroy()
    }

    /** Shows the route of the user journey the tracking service follows, from its start to its end. */
    fun updateRoute() {
        val userJourney = TrackingService.userJourney
        routeView.text = if (userJourney == null) "" else getString(
            com.calberio.core.R.string.map_navigation_route,
            userJourney.from?.name.orEmpty(), userJourney.to?.name.orEmpty()
        )
    }

    private fun showPosition(location: Location) {
        positionView.text = getString(com.calberio.core.R.string.map_navigation_position, location.latitude, location.longitude)
    }
}

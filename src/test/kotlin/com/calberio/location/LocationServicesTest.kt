/*
 * Checks that the app's location client reads positions that Robolectric's location-manager shadow
 * supplies, and that a location-settings check fails with a resolvable error when every provider
 * is off. The first test grants fine location and enables GPS. It then builds the client over a
 * stub network manager, whose network gives the bounds that the in-bounds reads compare against.
 * It sets last-known fixes and, after requesting updates, simulates live fixes, running the main
 * looper each time so callbacks arrive before the assertions.
 */
package com.calberio.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.location.model.LocationRequest
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Positions set through Robolectric's location shadows reach the app's location client (platform fallback, no Play services). */
@RunWith(RobolectricTestRunner::class)
class LocationServicesTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Stops the global Koin context after each test so the next test's application can start its
     * own.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * A GPS fix stamped with the current wall clock and the current elapsed-realtime clock, so it
     * carries a current age.
     */
    private fun fix(lat: Double, lon: Double) = android.location.Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
    }

    @Test
    fun theDevicePositionReachesTheAppsLocationClient() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Bounds run from 45.60 to 45.90 latitude and 4.70 to 5.00 longitude: 45.7500, 4.8500
        // falls inside, while 48.8566 lies above the northern edge.
        val lyon = AppNetwork(
            id = 1,
            name = "Lyon",
            position = LatLng(45.7640, 4.8357),
            bounds = LatLngBounds(LatLng(45.60, 4.70), LatLng(45.90, 5.00)),
        )
        val client = FusedLocationClient(app, object : AppNetworkManager {
            override var network: AppNetwork = lyon
        })

        // A fix inside the network, then one outside it (Paris): the in-bounds reads refuse it.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(45.7500, 4.8500))
        assertEquals(LatLng(45.7500, 4.8500), client.getFastLastPositionInBounds())
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.8566, 2.3522))
        assertNull(client.getFastLastPositionInBounds())
        assertFalse(client.isLastPositionInBounds())
        // With a last fix present, the last-or-network read returns that fix even though it lies
        // outside the bounds.
        assertEquals(LatLng(48.8566, 2.3522), client.getFastLastOrNetworkPosition())

        // Continuous updates: each new fix becomes the client's last position.
        client.requestLocationUpdates()
        shadowOf(locationManager).simulateLocation(fix(45.7580, 4.8320))
        // simulateLocation only queues the callback; running the main looper delivers it to the
        // client before lastPosition is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LatLng(45.7580, 4.8320), client.lastPosition)
        // Between the two fixes the main looper's clock advances one second, and the second fix
        // then replaces the first as lastPosition.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        shadowOf(locationManager).simulateLocation(fix(45.7620, 4.8610))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LatLng(45.7620, 4.8610), client.lastPosition)
    }

    @Test
    fun settingsCheckFailsWithAResolutionWhenLocationIsOff() {
        // With both the GPS and network providers off, no provider can serve the request.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // Set by the failure listener, which runs only once the main looper is idled.
        var failure: Exception? = null
        LocationServices.getSettingsClient(app)
            .checkLocationSettings(com.calberio.location.settings.model.LocationSettingsRequest.Builder().addLocationRequest(LocationRequest.create()).build())
            .addOnFailureListener { failure = it }
        shadowOf(Looper.getMainLooper()).idle()
        // The failure must be the resolvable kind, the one that carries a way for the user to turn
        // location on.
        assertTrue(failure is com.calberio.commonservices.ResolvableApiException)
    }
}

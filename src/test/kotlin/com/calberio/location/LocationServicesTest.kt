package com.calberio.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calberio.location.model.LocationCallback
import com.calberio.location.model.LocationRequest
import com.calberio.location.model.LocationResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** L6: positions set through Robolectric's location shadows reach the app's location client. */
@RunWith(RobolectricTestRunner::class)
class LocationServicesTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @After
    fun tearDown() = stopKoin()

    private fun fix(lat: Double, lon: Double) = android.location.Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
    }

    @Test
    fun lastLocationAndUpdatesComeFromTheDevicePosition() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.85, 2.35))

        val client = LocationServices.getFusedLocationProviderClient(app)
        var last: com.calberio.location.model.Location? = null
        client.lastLocation.addOnSuccessListener { last = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(48.85, last!!.latitude, 1e-9)

        val received = mutableListOf<Pair<Double, Double>>()
        val callback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                locationResult.lastLocation?.let { received += it.latitude to it.longitude }
            }
        }
        client.requestLocationUpdates(LocationRequest.create().setPriority(100).setInterval(0), callback, Looper.getMainLooper())
        shadowOf(locationManager).simulateLocation(fix(45.76, 4.83))
        shadowOf(locationManager).simulateLocation(fix(43.30, 5.37))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(45.76 to 4.83, 43.30 to 5.37), received)

        client.removeLocationUpdates(callback)
        shadowOf(locationManager).simulateLocation(fix(1.0, 1.0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, received.size)
    }

    @Test
    fun settingsCheckFailsWithAResolutionWhenLocationIsOff() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        var failure: Exception? = null
        LocationServices.getSettingsClient(app)
            .checkLocationSettings(com.calberio.location.settings.model.LocationSettingsRequest.Builder().addLocationRequest(LocationRequest.create()).build())
            .addOnFailureListener { failure = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(failure is com.calberio.commonservices.ResolvableApiException)
    }
}

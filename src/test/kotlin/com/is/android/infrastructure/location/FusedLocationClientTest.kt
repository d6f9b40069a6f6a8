/*
 * Checks that the location client reads no fix until the fine location permission is granted, and
 * that once it is granted it returns the GPS provider's last known fix and passes it on, so that
 * Tools builds its web service position string from it.
 */
package com.`is`.android.infrastructure.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.`is`.android.Contents
import com.`is`.android.tools.Tools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The legacy location client reads the device's last fix from the system location service once the
 * location permission is granted, and hands it to Contents, whose legacy calls then carry it.
 */
@RunWith(RobolectricTestRunner::class)
class FusedLocationClientTest {

    @Test
    fun theDevicesLastFixReachesContentsOnceLocationIsAllowed() {
        val context = RuntimeEnvironment.getApplication()
        // Contents is set up before the client is built, because the last assertion reads the
        // position back through Tools.
        Contents.init()
        val client = FusedLocationClient(context, KoinJavaComponent.get(com.calberio.model.core.data.network.AppNetworkManager::class.java))
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The GPS provider is enabled on the shadow before its last known location is set, so the
        // shadow service has an active provider holding a fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 45.7640; longitude = 4.8357; time = System.currentTimeMillis()
        })

        // Without the permission the call returns false even though a fix is waiting.
        assertFalse(client.getLastKnownLocation())

        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertTrue(client.getLastKnownLocation())
        assertEquals(45.7640, client.lastPosition!!.latitude, 1e-6)
        // The string is latitude, a comma, then longitude; 45.7640 prints as 45.764 because
        // Double's string form drops the trailing zero.
        assertEquals("45.764,4.8357", Tools.positionForWs())
    }
}

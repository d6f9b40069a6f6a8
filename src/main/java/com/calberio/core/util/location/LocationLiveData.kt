/*
 * Exposes the device location as LiveData, running fused location updates only while it is
 * observed. onActive first checks fine and coarse permissions, and if either is missing it sets
 * null and requests nothing. Otherwise it may emit the last known location and then registers
 * locationCallback, which pushes each new fix into value. onInactive removes that same callback
 * instance, so it must remain the object that was registered.
 */
package com.calberio.core.util.location

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper

import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData

import com.calberio.location.LocationServices
import com.calberio.location.model.Location
import com.calberio.location.model.LocationCallback
import com.calberio.location.model.LocationRequest
import com.calberio.location.model.LocationResult

class LocationLiveData(
    private val context: Context,
    private val withLastLocation: Boolean = true
) : LiveData<Location>() {

    private val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            locationResult?.lastLocation?.let {
                // Setting value needs the main thread. Updates arrive on the looper that is
                // current in onActive, which LiveData calls on the main thread.
                value = it
            }
        }
    }

    override fun onActive() {
        if (hasNotPermission(context, ACCESS_FINE_LOCATION) ||
            hasNotPermission(context, ACCESS_COARSE_LOCATION)
        ) {
            // Observers receive null and must handle a missing location.
            value = null
            return
        }

        if (withLastLocation) {
            mFusedLocationClient.lastLocation.addOnSuccessListener {
                // A null last location leaves the previous value unchanged.
                it?.let { value = it }
            }
        }

        if (hasActiveObservers()) {
            // Asks for a fix every 60000 ms and accepts fixes as often as every 10000 ms.
            val locationRequest = LocationRequest.create()
                .setInterval(60000L)
                .setFastestInterval(10000L)
                .setPriority(100)

            mFusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.myLooper()
            )
        }
    }

    override fun onInactive() {
        mFusedLocationClient.removeLocationUpdates(locationCallback)
    }

    private fun hasNotPermission(context: Context, permission: String) =
        ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
}

/*
 * Publishes device location as LiveData that works only while observed. Becoming active checks
 * permissions, optionally publishes the provider's last known location, and starts high-accuracy
 * updates whose callback publishes each batch's newest fix. Becoming inactive removes that
 * callback. Fine and coarse permission must both be granted; otherwise null is published and
 * nothing is requested.
 */
package com.`is`.android.infrastructure.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper

import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData

import com.calberio.location.FusedLocationProviderClient
import com.calberio.location.LocationServices
import com.calberio.location.model.Location
import com.calberio.location.model.LocationCallback
import com.calberio.location.model.LocationRequest
import com.calberio.location.model.LocationResult

@Deprecated("Use the LocationLiveData in the Core module")
class LocationLiveData(private val context: Context,
                       private val withLastLocation: Boolean = true): LiveData<Location>()
{
  private val mFusedLocationClient: FusedLocationProviderClient =
    LocationServices.getFusedLocationProviderClient(context)
    
  /**
   * Null results and results without a location are ignored, so observers keep the previous value
   * instead of receiving null.
   */
  private val locationCallback: LocationCallback = object : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult?)
    {
      if (locationResult != null)
      {
        // Get the most recent location of the result
        val locationList = locationResult.lastLocation
        // Update data object
        if(locationList != null)
          value = locationList
      }
    }
  }

  @SuppressLint("MissingPermission")
  override fun onActive()
  {
    // Missing either permission publishes null to observers and leaves the provider untouched.
    if (hasNotPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
      hasNotPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))
    {
      value = null
      return
    }
    
    // The cached fix may arrive before or after the first live update; a null cached fix is
    // dropped.
    if (withLastLocation)
    {
      mFusedLocationClient.lastLocation
        .addOnSuccessListener { location ->
          if (location != null)
            // Update data object
            value = location
        }
    }
    // If there are active observers, restart location updates
    if (hasActiveObservers())
    {
      // 100: high accuracy priority
      val locationRequest = LocationRequest.create()
        .setInterval(60000)
        .setFastestInterval(10000)
        .setPriority(100)
      // onActive runs on the main thread, so Looper.myLooper() has callbacks delivered there,
      // where assigning value is allowed.
      mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
    }
  }

  override fun onInactive()
  {
    // Stops updates once the last observer leaves; the next onActive builds a fresh request and
    // starts them again.
    mFusedLocationClient.removeLocationUpdates(locationCallback)
  }
  
  private fun hasNotPermission(context: Context, permissionRequest: String): Boolean
  {
    return ActivityCompat.checkSelfPermission(context, permissionRequest) != PackageManager.PERMISSION_GRANTED
  }
}

/*
 * Wraps a fused location provider client behind permission checks, a cached last location and a
 * settings check that can prompt the user to turn location on. Construction builds the client,
 * then a high-accuracy request, then a settings request made from that request. Every read funnels
 * into updateLocation, which keeps lastKnownLocation and the shared Contents legacy location in
 * step. Reads come from the suspending one-shot query, the system LocationManager providers or a
 * settings-check success. The companion holds static permission and enabled-state checks, plus a
 * prompt flow whose outcomes return to the caller's activity through the request codes.
 */
package com.`is`.android.infrastructure.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

import androidx.core.app.ActivityCompat

import com.calberio.commonservices.ResolvableApiException
import com.calberio.core.util.location.toLatLng
import com.calberio.core.util.location.toLocation
import com.calberio.location.FusedLocationProviderClient
import com.calberio.location.LocationServices
import com.calberio.location.model.AndroidLocation
import com.calberio.location.model.Location
import com.calberio.location.model.LocationRequest
import com.calberio.location.settings.SettingsClient
import com.calberio.location.settings.model.LocationSettingsRequest
import com.calberio.log.Timber
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetworkManager
import com.`is`.android.Contents
import com.`is`.android.helper.PermissionsHelper

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Deprecated("Use the FusedLocationClient in the Core module")
class FusedLocationClient(private val context: Context,
                          private val appNetworkManager: AppNetworkManager)
{

  /// LiveData
  var location                 = LocationLiveData(context)
  /**
   * Latest non-null fix seen by this instance; null until getLastKnownPosition or updateLocation
   * stores one, and the only source for lastLocation and lastPosition.
   */
  private var lastKnownLocation: Location? = null
  val lastLocation: Location?
    get() = lastKnownLocation
  val lastPosition: LatLng?
    get() = lastKnownLocation?.toLatLng()

  /**
   * Gives checkPermission the activity used for the check and the prompts, the text of the
   * rationale dialog, and a hook run when that dialog is cancelled.
   */
  interface PermissionRequester {
    val activityContext: Activity
    fun getPermissionMessage(rationale: Boolean): String
    fun onCancel()

  }

  private lateinit var client: FusedLocationProviderClient
  private lateinit var locationRequest: LocationRequest
  private lateinit var locationSettingsRequest: LocationSettingsRequest

  /// Fallback to service location
  private val locationManager: LocationManager =
    context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

  /**
   * Order matters: locationSettingsRequest is built from locationRequest, so
   * configDefaultRequestLocationUpdate must run before buildLocationSettingsRequest or reading the
   * lateinit throws.
   */
  init
  {
    buildGoogleApiClient()
    configDefaultRequestLocationUpdate()
    buildLocationSettingsRequest()
  }

  @Synchronized
  private fun buildGoogleApiClient()
  {
    client = LocationServices.getFusedLocationProviderClient(context)
  }

  /**
   * Asks for a fix every 60000 ms, while accepting fixes delivered as often as every 10000 ms.
   */
  private fun configDefaultRequestLocationUpdate()
  {
    /// 60sec
    val interval = 60 * 1000
    /// 10sec
    val fastestInterval = 10 * 1000

    // 100: high accuracy priority
    locationRequest = LocationRequest.create()
      .setPriority(100)
      .setInterval(interval.toLong())
      .setFastestInterval(fastestInterval.toLong())
  }

  private fun buildLocationSettingsRequest()
  {
    val locationSettingsRequestBuilder = LocationSettingsRequest.Builder()
    locationSettingsRequestBuilder.addLocationRequest(locationRequest)
    locationSettingsRequestBuilder.setAlwaysShow(true)
    locationSettingsRequest = locationSettingsRequestBuilder.build()
  }

  /**
   * Builds a Location from the position of the network reported by appNetworkManager, without
   * checking permissions or touching device location.
   */
  fun getNetworkLocation(): Location
  {
    return appNetworkManager.network
      .position
      .toLocation()
  }

  /**
   * Never null: when permission is missing, or the provider has no last location, the network
   * position is returned instead.
   */
  suspend fun getLastOrNetworkPosition(): LatLng
  {
    return getLastKnownPosition() ?: appNetworkManager.network.position
  }

  @SuppressLint("MissingPermission")
  suspend fun getLastKnownPosition(): LatLng?
  {
    // Without fine or coarse permission the provider is not queried at all.
    if (!checkLocationPermission(context))
      return null

    // Suspends until the last-location task settles; a success with a null location, a
    // cancellation and a failure all resume with null, so callers see a position or null rather
    // than an exception.
    return suspendCoroutine { continuation ->
      val lastLocationTask = client.lastLocation
      lastLocationTask.addOnSuccessListener { location ->
        if(location != null) {
          lastKnownLocation = location
          this.updateLocation(location)
          continuation.resume(location.toLatLng())
        } else
          continuation.resume(null)
      }

      lastLocationTask.addOnCanceledListener{
        continuation.resume(null)
      }

      lastLocationTask.addOnFailureListener { _ ->
        continuation.resume(null)
      }
    }
  }

  @SuppressLint("MissingPermission")
  @Deprecated("Use getLastKnownPosition() if you want a one shot or\n        the LiveData location if you want location over time.")
  fun getLastKnownLocation(): Boolean
  {
    // False only means permission is missing; otherwise true is returned at once, before the
    // client lookup at the end completes, and that lookup can later replace the stored location
    // with a non-null fix.
    if(!checkLocationPermission(context))
      return false

    // First try the legacy client to see if we have a location ready
    val clientLocation = lastKnownLocation
    if(clientLocation != null)
    {
      Contents.get()
        .setLegacyLocation(clientLocation)
    }
    else
    {
      /// Otherwise, read the last known location of every enabled provider
      /// of the system location service
      val providers = locationManager.getProviders(true)
      val locations: List<android.location.Location?> = providers
        .map {
            locationManager.getLastKnownLocation(it)
        }
      // Each provider's cached fix goes through updateLocation, which skips nulls, so the last
      // non-null fix in provider order wins; with gps and network both holding fixes, in that
      // order, network's is the one kept.
      for(location in locations)
        updateLocation(location?.let { AndroidLocation.wrap(it) })
    }

    // get the best and most recent location currently available
    client.lastLocation.addOnSuccessListener { location -> updateLocation(location) }
    return true
  }

  /**
   * Null is ignored, so an empty result never clears the cache; a non-null value replaces both the
   * instance cache and the shared Contents legacy location.
   */
  fun updateLocation(location: Location?)
  {
    location?.let {
      lastKnownLocation = it
      Contents.get()
        .setLegacyLocation(it)
    }
  }

  /**
   * Uses the constructor context; strict demands fine location, otherwise coarse location also
   * suffices.
   */
  fun checkLocationPermission(strict: Boolean = false): Boolean
  {
    return checkLocationPermission(context, strict)
  }

  fun checkLocationSettings(activity: Activity)
  {
    checkLocationSettings(activity, null)
  }

  /**
   * On success, refreshes the cached location and then runs successCallback. On a resolvable
   * failure, opens the system resolution dialog, whose answer reaches the activity's
   * onActivityResult with REQUEST_CHECK_SETTINGS. Other failures end without any callback.
   */
  fun checkLocationSettings(activity: Activity,
                            successCallback: (() -> Unit)? = null)
  {
    val settingsClient: SettingsClient = LocationServices.getSettingsClient(activity)
    val locationSettingsResponseTask = settingsClient.checkLocationSettings(locationSettingsRequest)

    locationSettingsResponseTask.addOnSuccessListener(activity) {
      this.getLastKnownLocation()
      successCallback?.invoke()
    }

    locationSettingsResponseTask.addOnFailureListener(activity) { e ->
      if (e is ResolvableApiException) {
        try
        {
          // Show the dialog by calling startResolutionForResult(), and check the
          // result in onActivityResult().
          e.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
        }
        catch(sendEx: IntentSender.SendIntentException)
        {
          // Launching the resolution intent failed; this is only logged.
          Timber.d(sendEx)
        }
      }
    }
  }

  /**
   * Each call creates a separate LiveData with its own provider client and callback, independent
   * of the location property.
   */
  fun getLocationLiveData(withLastLocation: Boolean): LocationLiveData
  {
    return LocationLiveData(context, withLastLocation)
  }

  companion object
  {
    const val LOCATION_PERMISSION: String = Manifest.permission.ACCESS_FINE_LOCATION
    // Sent with the permission prompt in checkPermission; callers match it in
    // onRequestPermissionsResult.
    const val REQUEST_CODE_PERMISSION: Int      = 15
    const val REQUEST_CODE_APP_SETTINGS: Int    = 16
    private const val LOCATION_FREQUENCY_ONE_MIN: Int = 60000
    private const val FAST_LOCATION_FREQUENCY_TEN_SEC: Int = 10000
    // Sent with the settings resolution dialog started by checkLocationSettings.
    const val REQUEST_CHECK_SETTINGS: Int = 17

    /**
     * Check if the permission <code>ACCESS_FINE_LOCATION</code> has been granted
     * This method is not strict and accepts
     * <code>ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION</code>
     * @see checkLocationPermission(context, strict)
     * @see checkPermission(PermissionRequester)
     * @param context a context to retrieve Application information
     * @return if one of the permission has been granted
     */
    @JvmStatic
    fun checkLocationPermission(context: Context?): Boolean {
      return checkLocationPermission(context, false)
    }

    /**
     * Check if the permission <code>ACCESS_FINE_LOCATION</code> has been granted
     * @see checkPermission(PermissionRequester)
     * @param context a context to retrieve Application information
     * @param strict  to ask for the strict <code>ACCESS_FINE_LOCATION</code>.
     *                If true must have <code>ACCESS_FINE_LOCATION</code>
     *                Otherwise, have only <code>ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION</code>
     * @return if one of the permission has been granted (strict mode false)
     *         if has been granted (strict mode true)
     */
    @JvmStatic
    fun checkLocationPermission(context: Context?, strict: Boolean): Boolean {
      // A null context counts as not granted.
      if (context == null) return false
      if (strict) return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
      return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
          || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    // On API 28 and above, asks LocationManager directly. Below that, reads the secure
    // LOCATION_MODE setting, treating a missing value as off, so any mode other than off counts as
    // enabled.
    @JvmStatic
    fun checkLocationEnabled(context: Context): Boolean
    {
      var locationMode = Settings.Secure.LOCATION_MODE_OFF
      var locationEnabled: Boolean
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
      {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationEnabled = lm.isLocationEnabled
      }
      else
      {
        locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
        locationEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF
      }

      return locationEnabled
    }

    /**
     * Check a specific permission.
     * @param context the context to issue the check
     * @param permissionRequest the permission to check
     * @return true if granted.
     */
    private fun hasPermission(context: Context, permissionRequest: String): Boolean {
      return ActivityCompat.checkSelfPermission(context, permissionRequest) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasNotPermission(context: Context, permissionRequest: String): Boolean {
      return ActivityCompat.checkSelfPermission(context, permissionRequest) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Check if permission <code>ACCESS_FINE_LOCATION</code> has been granted.
     * Fire the permission request if not granted.
     * @param requester the activity to check and request the permission
     * and the messages to show
     * @param useCancelListener to listen the cancellation of the rationale dialog
     * @return true if permission <code>ACCESS_FINE_LOCATION</code> granted.
     *         Otherwise, false and the permission request is fired.
     */
    @JvmOverloads
    @JvmStatic
    fun checkPermission(requester: PermissionRequester,
                        useCancelListener: Boolean = false): Boolean {
      // Only fine location counts here, so a user who has granted just coarse location is prompted
      // again.
      if (hasNotPermission(requester.activityContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
        // Explain to the user why the permission is needed
        if (ActivityCompat.shouldShowRequestPermissionRationale(requester.activityContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
          // Taken when the system reports that a rationale should be shown. The listener calling
          // requester.onCancel is attached only when useCancelListener is true.
          PermissionsHelper.showRationale(requester.activityContext,
            Manifest.permission.ACCESS_FINE_LOCATION,
            REQUEST_CODE_PERMISSION,
            requester.getPermissionMessage(true), if (useCancelListener) DialogInterface.OnClickListener { _, _ ->
            requester.onCancel()
          } else null)
        } else {
          // No rationale to show ... ask directly
          ActivityCompat.requestPermissions(requester.activityContext,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            REQUEST_CODE_PERMISSION)
        }
        // The prompt's outcome arrives later under REQUEST_CODE_PERMISSION, so false means a
        // prompt was just fired, not that the permission was denied.
        return false
      }
      return true
    }
  }
}

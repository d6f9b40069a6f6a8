/*
 * Tracks the device's position through a fused location provider client and caches the most recent
 * fix for synchronous readers. Positions come from three paths: suspend calls that ask the
 * provider once, fast calls that read the platform GPS provider's cached fix, and continuous
 * updates delivered to a shared callback. Every path writes the same cached `lastKnownLocation`,
 * so the most recent writer wins. When no fix exists, the `OrNetwork` variants fall back to the
 * current `AppNetwork` position, and the `InBounds` variants reject points outside that network's
 * bounds.
 */
package com.calberio.core.util.location

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.SystemClock
import androidx.core.app.ActivityCompat
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.asFlow
import com.calberio.commonservices.ResolvableApiException
import com.calberio.location.FusedLocationProviderClient
import com.calberio.location.LocationServices
import com.calberio.location.model.AndroidLocation
import com.calberio.location.model.Location
import com.calberio.location.model.LocationCallback
import com.calberio.location.model.LocationRequest
import com.calberio.location.model.LocationResult
import com.calberio.location.settings.model.LocationSettingsRequest
import com.calberio.log.Timber
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.`is`.android.sharedextensions.tryResume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FusedLocationClient(private val context: Context, private val appNetwork: AppNetworkManager) {

    /**
     * Used by `requestLocationUpdates` when the GPS provider is enabled. Its updates stop after
     * the 60000 ms expiration.
     */
    private val locationRequestGPS by lazy {
        LocationRequest.create()
            .setPriority(100)
            .setInterval(500)
            .setFastestInterval(1000)
            .setExpirationDuration(60000)
    }

    /**
     * Fallback request used when only the network provider is enabled. It is identical to the GPS
     * request except for the priority value.
     */
    private val locationRequestNETWORK by lazy {
        LocationRequest.create()
            .setPriority(102)
            .setInterval(500)
            .setFastestInterval(1000)
            .setExpirationDuration(60000)
    }

    /**
     * The single callback instance is what lets `requestLocationUpdates` unregister earlier
     * updates before registering new ones. Each result overwrites the shared cached location.
     */
    val callback: LocationCallback by lazy {
        object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                lastKnownLocation = locationResult.lastLocation
            }
        }
    }

    /**
     * Read on every access, so a change of network in `AppNetworkManager` takes effect immediately
     * for fallbacks and bounds checks.
     */
    private val network: AppNetwork
        get() = appNetwork.network

    private var lastKnownLocation: Location? = null
    /**
     * Written only by `getLastPositionInBoundsOrNull`, so it keeps the last point that passed the
     * bounds check.
     */
    private var lastKnownLocationInBounds: Location? = null

    val lastLocation: Location?
        get() = lastKnownLocation

    val lastPosition: LatLng?
        get() = lastKnownLocation?.toLatLng()

    val lastPositionInBounds: LatLng?
        get() = lastKnownLocationInBounds?.toLatLng()

    /**
     * The call order matters, because `buildLocationSettingsRequest` reads `locationRequest`,
     * which `configDefaultRequestLocationUpdate` assigns.
     */
    init {
        buildGoogleApiClient()
        configDefaultRequestLocationUpdate()
        buildLocationSettingsRequest()
    }

    private lateinit var client: FusedLocationProviderClient
    private lateinit var location: LocationLiveData
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationSettingsRequest: LocationSettingsRequest

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Synchronized
    private fun buildGoogleApiClient() {
        client = LocationServices.getFusedLocationProviderClient(context)
    }

    private fun configDefaultRequestLocationUpdate() {
        // This request is used only to build the settings check. It asks for a fix every 60000 ms
        // and accepts one every 10000 ms at the fastest.
        locationRequest = LocationRequest.create()
            .setPriority(100)
            .setInterval(LOCATION_FREQUENCY_ONE_MIN.toLong())
            .setFastestInterval(FAST_LOCATION_FREQUENCY_TEN_SEC.toLong())
    }

    /**
     * `setAlwaysShow(true)` is passed into the settings request that `checkLocationSettings`
     * submits.
     */
    private fun buildLocationSettingsRequest() {
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        builder.setAlwaysShow(true)
        locationSettingsRequest = builder.build()
    }


    suspend fun getLastOrNetworkPosition(): LatLng {
        return getLastKnownPosition() ?: network.position
    }

    suspend fun getLastPositionInBoundsOrNetworkPosition(): LatLng {
        return getLastPositionInBoundsOrNull() ?: network.position
    }

    /**
     * A point inside the bounds is cached both as the in-bounds location and as the general last
     * location. A point outside the bounds, or no point at all, leaves the in-bounds cache
     * untouched and yields null.
     */
    private suspend fun getLastPositionInBoundsOrNull(): LatLng? {
        val point = getLastKnownPosition()
        if (point != null) {
            if (network.bounds.contains(point)) {
                lastKnownLocationInBounds = point.toLocation()
                lastKnownLocation = point.toLocation()
                return point
            }
        }
        return null
    }

    /**
     * Returns null without querying the provider when neither permission is granted. The
     * provider's success result may itself be null, which also resumes the caller with null and
     * clears the cache.
     */
    @Suppress("MissingPermission")
    suspend fun getLastKnownPosition(): LatLng? {
        if (!checkLocationPermission(context)) return null
        return suspendCoroutine { cont ->
            client.lastLocation.apply {
                addOnSuccessListener {
                    Timber.d("got location : $it")
                    lastKnownLocation = it
                    cont.tryResume(it?.toLatLng())
                }
                addOnCanceledListener {
                    Timber.d("position cancelled")
                    cont.tryResume(null)
                }
                addOnFailureListener {
                    Timber.d("position failure : $it")
                    cont.tryResume(null)
                }
            }
        }
    }

    /**
     * Reads only the GPS provider's cached fix, without suspending. If that provider has no fix,
     * the previously cached location is kept and returned. For example, a fix stored earlier by an
     * update callback survives a null GPS read.
     */
    @Suppress("MissingPermission")
    fun getFastLastPositionNoBounds(): LatLng? {
        if (!checkLocationPermission(context)) return null
        lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let {
            AndroidLocation.wrap(it)
        } ?: lastKnownLocation
        return lastKnownLocation?.toLatLng()
    }

    fun getFastLastOrNetworkPosition(): LatLng {
        return getFastLastPosition() ?: network.position
    }

    /**
     * For example, with no permission this returns null early. With a fix outside the network
     * bounds, `takeIf` also yields null.
     */
    fun getFastLastPositionInBounds(): LatLng? {
        val point = getFastLastPosition() ?: return null
        return point.takeIf {
            network.bounds.contains(LatLng(point.latitude, point.longitude))
        }
    }

    private fun getFastLastPosition(): LatLng? {
        return getFastLastPositionNoBounds()
    }

    /**
     * Removing the callback first keeps repeated calls from stacking registrations. GPS is
     * preferred over the network provider. If neither provider is enabled, the earlier updates are
     * still removed and nothing new is requested.
     */
    @Suppress("MissingPermission")
    fun requestLocationUpdates() {
        client.removeLocationUpdates(callback)
        when {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> {
                client.requestLocationUpdates(locationRequestGPS, callback, null)
            }
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> {
                client.requestLocationUpdates(locationRequestNETWORK, callback, null)
            }
        }
    }

    fun checkLocationPermission(strict: Boolean = false): Boolean {
        return checkLocationPermission(context, strict)
    }

    /**
     * Both listeners are registered with the activity. Only a resolvable failure reaches
     * `failureCallback`, with the intent that can show the settings dialog. Any other failure is
     * only logged.
     */
    @JvmOverloads
    fun checkLocationSettings(
            activity: Activity,
            successCallback: (() -> Unit)? = null,
            failureCallback: ((PendingIntent) -> Unit)? = null
    ) {
        val client = LocationServices.getSettingsClient(activity)
        val task = client.checkLocationSettings(locationSettingsRequest)
        task.addOnSuccessListener(activity) {
            Timber.d("User's location is activated and available")
            successCallback?.invoke()
        }
        task.addOnFailureListener(activity) { exception ->
            Timber.d("User's does not have his location enabled")
            if (exception is ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Hand the resolution to the caller, which can show the dialog.
                    failureCallback?.invoke(exception.resolution)
                } catch (sendEx: IntentSender.SendIntentException) {
                    Timber.d(sendEx)
                }
            }
        }
    }


    /**
     * Each call builds a new live data instance rather than reusing the `location` property.
     */
    fun getLocationLiveData(withLastLocation: Boolean): LocationLiveData {
        return LocationLiveData(context, withLastLocation)
    }

    fun getLocationFlow(withLastLocation: Boolean): Flow<Location> {
        return getLocationLiveData(withLastLocation).asFlow()
    }

    /**
     * `maxTime` is compared in milliseconds against the age of the cached fix. For example, a fix
     * taken 5000 ms ago with a `maxTime` of 10000 is returned from the cache. A fix taken 12000 ms
     * ago triggers a fresh request instead.
     */
    suspend fun requestPositionNoOlderThan(maxTime: Long, timeOut: Long): Location? {
        val lastLocation = lastKnownLocation
        return when {
            lastLocation != null && lastLocation.elapsedRealtimeNanos.getElapsedTime() < maxTime -> lastKnownLocation
            else -> requestExactLocation(timeOut)
        }
    }

    /**
     * The receiver is a fix timestamp in `elapsedRealtime` nanoseconds. Dividing by 1000000
     * converts the age to milliseconds. For example, 3000000000 ns gives 3000 ms.
     */
    private fun Long.getElapsedTime(): Long {
        return (SystemClock.elapsedRealtimeNanos() - this) / 1000000
    }

    /**
     * Returns null both when no fix is obtained and when the fix lies outside the current network
     * bounds. An out-of-bounds fix is still stored in the cache by `requestExactLocation`.
     */
    suspend fun requestExactLocationInBounds(timeOut: Long = 15000L): Location? {
        val location = requestExactLocation(timeOut)
        return when {
            location != null -> location.takeIf { network.bounds.contains(LatLng(it.latitude, it.longitude)) }
            else -> null
        }
    }

    @SuppressLint("MissingPermission")
    suspend fun requestExactLocation(timeOut: Long = 15000L): Location? {
        if (!checkLocationPermission(context)) return null
        return runCatching<Location?> {
            withTimeout(timeOut) {
                suspendCancellableCoroutine<Location?> { cont ->
                    client.currentLocation.apply {
                        addOnSuccessListener {
                            Timber.d("got location : $it")
                            lastKnownLocation = it
                            if (cont.isActive) cont.resume(it)
                        }
                        addOnCanceledListener {
                            Timber.d("position cancelled")
                            if (cont.isActive) cont.resume(null)
                        }
                        addOnFailureListener {
                            Timber.d("position failure : $it")
                            if (cont.isActive) cont.resume(null)
                        }
                    }
                }
            }
        }.getOrNull()
    }

    /**
     * Goes through the fast GPS read, so a permission refusal or a missing fix returns false.
     */
    fun isLastPositionInBounds(): Boolean {
        val lastPos = getFastLastPosition() ?: return false
        return network.bounds.contains(lastPos)
    }

    companion object {
        private const val LAST_ACCEPTABLE_POSITION_TIME = 30 * 1000 * 1000000L
        private const val LOCATION_FREQUENCY_ONE_MIN = 60 * 1000
        private const val FAST_LOCATION_FREQUENCY_TEN_SEC = 10 * 1000
        const val REQUEST_CHECK_SETTINGS = 17

        @JvmStatic
        fun checkLocationEnabled(context: Context): Boolean {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return LocationManagerCompat.isLocationEnabled(locationManager)
        }

        /**
         * A null context returns false. With `strict` set, only fine location counts. Otherwise
         * either fine or coarse location is enough.
         */
        @JvmStatic
        @JvmOverloads
        fun checkLocationPermission(context: Context?, strict: Boolean = false): Boolean {
            return context?.let {
                if (strict) {
                    hasPermission(it, ACCESS_FINE_LOCATION)
                } else {
                    hasPermission(it, ACCESS_FINE_LOCATION) || hasPermission(it, ACCESS_COARSE_LOCATION)
                }
            } ?: false
        }

        private fun hasPermission(context: Context, permission: String): Boolean {
            return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }
}

/*
 * Shows a radar marker and a location marker on the map and turns the radar toward the device
 * heading. As a lifecycle observer, onCreate links rotationFlow through a debounce to the rotation
 * animator. onResume registers the accelerometer and magnetometer and starts following the
 * location flow, and onPause undoes both. onSensorChanged keeps the latest reading of each sensor,
 * derives the azimuth in degrees and publishes it only when it moved more than the configured
 * delta. Both markers are created on the first non-null location and moved after that.
 */
package com.calberio.maps.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.calberio.maps.MapKit
import com.calberio.maps.R
import com.calberio.maps.model.BitmapDescriptorFactory
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.Marker
import com.calberio.maps.model.MarkerOptions
import java.lang.System.arraycopy
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MapRadarSensorDelegate(context: Context, private val scope: CoroutineScope, private val map: MapKit, private val location: StateFlow<LatLng?>) : SensorEventListener, DefaultLifecycleObserver {

    /**
     * Read once at construction; when false, no sensor is registered, no location is followed and
     * no marker is ever added.
     */
    private val isRadarEnabled = context.resources.getBoolean(R.bool.show_radar_on_map)
    /**
     * Smallest change in degrees between the last published angle and a new one that
     * onSensorChanged will publish.
     */
    private val deltaMove = context.resources.getInteger(R.integer.radar_delta_move)

    private val markerSize = context.resources.getDimensionPixelSize(R.dimen.radar_marker_size)
    /**
     * Rasterized once to a square of markerSize pixels; stays null if the drawable can't be
     * loaded.
     */
    private val markerDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_marker_radar)
        ?.toBitmap(markerSize, markerSize)
        ?.let(BitmapDescriptorFactory::fromBitmap)

    private val locationMarkerSize = context.resources.getDimensionPixelSize(R.dimen.location_marker_size)
    private val locationMarkerDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_marker_location)
        ?.toBitmap(locationMarkerSize, locationMarkerSize)
        ?.let(BitmapDescriptorFactory::fromBitmap)

    private val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Sensor events arrive one type at a time, but getRotationMatrix needs both vectors, so each
     * array keeps the latest values of its sensor; both are zero until that sensor first reports.
     */
    private val accelerometerReading = FloatArray(3)
    private val magnetometerReading = FloatArray(3)
    private var radarMarker: Marker? = null
    private var locationMarker: Marker? = null

    /**
     * Starts at 0, so the debounced collector can pass 0 to the animator before any sensor
     * reading.
     */
    private val rotationFlow = MutableStateFlow(0f)
    /**
     * Null until the first reading, which makes that reading always published.
     */
    private var lastAngle: Float? = null

    // Collects location updates to move the markers.
    private var positionUpdateJob: Job? = null

    /**
     * Applies each value it produces to the radar marker's rotation; nothing changes while the
     * marker is null.
     */
    private val markerRotationAnimator = RotateAngleAnimator(ANIMATION_DELAY) {
        radarMarker?.rotation = it
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        if (isRadarEnabled) {
            // The map's own location layer is turned off while locationMarker shows the position.
            map.setMyLocationEnabled(false)
            // debounce(UPDATE_DELAY) forwards an angle only after 150 ms with no newer one, so the
            // animator gets one target per burst of sensor events. This collection lives as long
            // as scope, not just while resumed.
            rotationFlow
                .debounce(UPDATE_DELAY)
                .onEach { markerRotationAnimator.updateTargetValue(it) }
                .launchIn(scope)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (isRadarEnabled) {
            sensorManager.apply {
                // SENSOR_DELAY_NORMAL is the sampling period and SENSOR_DELAY_UI the maximum
                // report latency.
                registerListener(this@MapRadarSensorDelegate, getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI)
                registerListener(this@MapRadarSensorDelegate, getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI)
            }

            // Cancels the job from an earlier resume so two collectors never move the markers at
            // once.
            positionUpdateJob?.cancel()
            positionUpdateJob = location
                .onEach {
                    // Null locations are ignored, leaving the markers where they were.
                    if (it != null) {
                        if (radarMarker == null) {
                            addMarkerToMapIfNeeded(it)
                        } else {
                            radarMarker?.position = it
                            locationMarker?.position = it
                        }
                    }
                }
                .launchIn(scope)
        }
    }

    /**
     * The location marker sits at zIndex 3, above the radar at 2, and is centred on the position
     * by its anchor. Both are added together, so a non-null radarMarker means locationMarker was
     * added too.
     */
    private fun addMarkerToMapIfNeeded(position: LatLng) {
        if (radarMarker == null) {
            radarMarker = map.addMarker(MarkerOptions().apply {
                setFlat(true)
                zIndex(2f)
                position(position)
                icon(markerDrawable)
            })

            locationMarker = map.addMarker(MarkerOptions().apply {
                setFlat(true)
                zIndex(3f)
                position(position)
                anchor(0.5f, 0.5f)
                icon(locationMarkerDrawable)
            })
        }
    }

    /**
     * The location job is cancelled even when the radar is disabled.
     */
    override fun onPause(owner: LifecycleOwner) {
        if (isRadarEnabled) {
            sensorManager.unregisterListener(this)
            markerRotationAnimator.stop()
        }
        positionUpdateJob?.cancel()
        super.onPause(owner)
    }

    /**
     * With radarMarker cleared, a later location update would add both markers again.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        radarMarker?.remove()
        radarMarker = null
        locationMarker?.remove()
        locationMarker = null
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (isRadarEnabled && event != null) {
            // Rotation of device
            when (event.sensor.type) {
                Sensor.TYPE_ACCELEROMETER -> {
                    arraycopy(event.values, 0, accelerometerReading, 0, accelerometerReading.size)
                }
                Sensor.TYPE_MAGNETIC_FIELD -> {
                    arraycopy(event.values, 0, magnetometerReading, 0, magnetometerReading.size)
                }
            }

            // The second array receives the inclination matrix, which is discarded, as is the
            // boolean result.
            val rotationMatrix = FloatArray(9)
            SensorManager.getRotationMatrix(rotationMatrix, FloatArray(9), accelerometerReading, magnetometerReading)
            val orientationAngles = FloatArray(3)
            SensorManager.getOrientation(rotationMatrix, orientationAngles)

            // orientationAngles[0] is the azimuth in radians, in -π..π, so newAngle falls in
            // -180..180 degrees.
            val newAngle = Math.toDegrees(orientationAngles[0].toDouble()).toFloat()

            // With deltaMove 5 and lastAngle 10, a new angle of 13 is dropped and 16 is published.
            // The difference doesn't wrap, so a move from 179 to -179 counts as 358 degrees.
            lastAngle?.let {
                // Don't update rotation for small moves
                if (abs(newAngle - it) > deltaMove) {
                    rotationFlow.value = newAngle
                    lastAngle = newAngle
                }
            } ?: let {
                rotationFlow.value = newAngle
                lastAngle = newAngle
            }
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    companion object {
        const val ANIMATION_DELAY = 50L
        /**
         * 150 ms, three animation steps.
         */
        const val UPDATE_DELAY = 3 * ANIMATION_DELAY
    }
}

/*
 * Drives the map radar delegate through a lifecycle on a plain in-memory map, with a shadowed
 * accelerometer and magnetometer. Once resumed, the delegate turns off the map's own location
 * layer and keeps two flat markers at the latest non-null position from a state flow. It rotates
 * the marker with z-index 2 from the computed heading and ignores small turns. Pausing removes its
 * sensor listener and stops it following the position, and destroying removes its markers.
 */
package com.calberio.maps

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import com.calberio.maps.model.LatLng
import com.calberio.maps.plain.PlainMapKit
import com.calberio.maps.utils.MapRadarSensorDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

/** The radar follows the position and turns with the device heading, on the app's map. */
@RunWith(RobolectricTestRunner::class)
class MapRadarTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The delegate collects in this main-dispatcher scope; under Robolectric its work runs only
     * when the main looper is idled, and tearDown cancels it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @After
    fun tearDown() {
        scope.cancel()
        stopKoin()
    }

    /**
     * Runs queued main-looper work and advances the looper's clock, one second by default, so
     * delayed posts run too.
     */
    private fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun radarFollowsPositionAndHeading() {
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        val magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        shadowOf(sensorManager).addSensor(accelerometer)
        shadowOf(sensorManager).addSensor(magnetometer)

        val map = PlainMapKit()
        map.setMyLocationEnabled(true)
        val position = MutableStateFlow<LatLng?>(null)
        val radar = MapRadarSensorDelegate(app, scope, map, position)
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.addObserver(radar)
        owner.registry.currentState = Lifecycle.State.RESUMED
        idle()
        // On resume the map's own location layer is switched off, and with no position yet no
        // marker is drawn.
        assertFalse(map.isMyLocationEnabled)
        assertTrue(map.markers().isEmpty())

        val station = LatLng(45.7640, 4.8357)
        position.value = station
        idle()
        // The first position adds both markers, at z-index 2 and 3 in that order, both flat.
        assertEquals(listOf(2f, 3f), map.markers().map { it.zIndex })
        assertEquals(listOf(station, station), map.markers().map { it.position })
        assertEquals(listOf(true, true), map.markers().map { it.isFlat })

        val walked = LatLng(45.7650, 4.8360)
        position.value = walked
        idle()
        // A null position leaves the markers where the last non-null position put them.
        position.value = null
        idle()
        assertEquals(2, map.markers().size)
        assertTrue(map.markers().all { it.position == walked })

        // Device flat, magnetic north along its -x axis: heading 90 degrees.
        fun heading(vararg magnetic: Float) {
            // Gravity straight along z marks the device as lying flat, so the heading comes from
            // the magnetic reading alone.
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 9.81f)).build())
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, magnetic).build())
            idle()
        }
        heading(-30f, 0f, -40f)
        val radarMarker = map.markers().first { it.zIndex == 2f }
        assertEquals(90f, radarMarker.rotation, 0.5f)
        // A turn smaller than radar_delta_move (5 degrees) does not move the radar.
        heading(-30f, 1.5f, -40f)
        // The second reading turns the horizontal field by about atan(1.5 / 30), nearly 2.9
        // degrees, so the rotation stays at 90.
        assertEquals(90f, radarMarker.rotation, 0.5f)

        owner.registry.currentState = Lifecycle.State.STARTED
        // Dropping to STARTED, a pause, unregisters the delegate from the sensor manager.
        assertFalse(shadowOf(sensorManager).hasListener(radar))
        position.value = station
        idle()
        // While paused, position changes no longer move the radar marker, so it stays at the
        // walked point.
        assertEquals(walked, radarMarker.position)

        owner.registry.currentState = Lifecycle.State.DESTROYED
        // Destroying the lifecycle removes both markers from the map.
        assertEquals(emptyList<Float>(), map.markers().map { it.zIndex })
    }

    @Test
    fun encodedShapesDecodeToTheirPoints() {
        val points = PolyUtil.decode("_p~iF~ps|U_ulLnnqC_mqNvxq`@")
        assertEquals(listOf(LatLng(38.5, -120.2), LatLng(40.7, -120.95), LatLng(43.252, -126.453)), points)
        // One degree along a meridian from the origin must measure 111,195 metres, within one
        // metre.
        assertEquals(111_195.0, SphericalUtil.computeDistanceBetween(LatLng(0.0, 0.0), LatLng(1.0, 0.0)), 1.0)
    }
}

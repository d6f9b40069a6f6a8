/*
 * Checks that MapKitViewModelDelegate holds a marker request until a map is attached, then adds
 * the marker to that map. It also checks that animating the marker's size resizes its icon and
 * that icons are cached. addMarker suspends until onMapReady supplies the map, so the test starts
 * it in a coroutine and completes it by attaching a PlainMapKit. The scale factors multiply the
 * icon's base size: 40 at 1.5 gives 60.
 */
package com.calberio.core.util.map

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.maps.model.MarkerOptions
import com.calberio.maps.plain.PlainMapKit
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Modes
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The map view models' map part: work asked before the map exists, and a selected marker. */
@RunWith(RobolectricTestRunner::class)
class MapKitViewModelDelegateTest {

    @Test
    fun aMarkerAskedBeforeTheMapIsReadyLandsOnItAndGrowsWhenSelected() {
        // The application context is enough here; no activity is needed.
        val context = ApplicationProvider.getApplicationContext<Context>()
        val network = object : AppNetworkManager {
            override var network = AppNetwork(1, position = LatLng(45.0, 5.0), bounds = LatLngBounds(LatLng(44.9, 4.9), LatLng(45.1, 5.1)))
        }
        val delegate = MapKitViewModelDelegate(
            context,
            FusedLocationClient(context, network),
            CoroutinesDispatcherProvider(Dispatchers.Main, Dispatchers.Default, Dispatchers.IO),
        )
        // A bus icon 40 px in size; the same key is asked for again at the end to check the cache.
        val bus = delegate.getBitmapDescriptor(Modes.BUS, 40)
        // With Dispatchers.Unconfined, addMarker runs on this thread until its first suspension,
        // so the line below shows it is waiting for the map.
        val pending = CoroutineScope(Dispatchers.Unconfined).async {
            delegate.addMarker(MarkerOptions().position(LatLng(45.0, 5.0)).icon(bus))
        }
        // Not completed yet: with no map attached, the marker request is held.
        assertFalse(pending.isCompleted)

        val map = PlainMapKit()
        delegate.onMapReady(map)
        // getCompleted throws if the coroutine were still pending, so this line also proves
        // onMapReady resumed it at once.
        val marker = pending.getCompleted()!!
        assertEquals(listOf(marker), map.markers())

        // Grows the marker's scale from 1 to 1.5 over 150 ms, from a base size of 40.
        delegate.animateMarkerItemSize(Modes.BUS, 40, marker, 1f to 1.5f, 150)
        // 300 ms of simulated time is twice the animation's length, so it has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // 40 × 1.5 = 60, the icon's width at the final scale.
        assertEquals(60, marker.icon!!.bitmap.width)
        // The same icon again comes from the shared cache
        assertTrue(bus === delegate.getBitmapDescriptor(Modes.BUS, 40))
    }
}

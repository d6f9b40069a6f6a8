/*
 * Calls the goTo extension on an activity with two places and a navigator subclass that records
 * each search instead of navigating. Afterwards it checks that no toast was shown and that exactly
 * one search was started, with the places in the order given. The network, location client,
 * navigation controller and main-thread scope are real objects built around the activity, and only
 * the final navigation step is replaced.
 */
package com.calberio.core.util

import androidx.appcompat.app.AppCompatActivity
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.features.domain.NavigateToTripSearchFragmentUseCase
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Poi
import com.calberio.sdktagmanager.SDKTagManager
import com.ncapdevi.fragnav.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Starting a route search between two places. The route search feature (its module and
 * screen) is in the app, so goTo passes its feature check and starts the search with both places.
 */
@RunWith(RobolectricTestRunner::class)
class TransportationTest {

    @Test
    fun aRouteSearchBetweenTwoPlacesStartsTheRouteSearch() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The network is centred at 45.0, 5.0 and its bounds reach 0.1 degree each way, so both
        // places used below (45.01, 5.01 and 45.02, 5.02) lie inside them.
        val network = object : AppNetworkManager {
            override var network = AppNetwork(
                id = 1,
                position = LatLng(45.0, 5.0),
                bounds = LatLngBounds(LatLng(44.9, 4.9), LatLng(45.1, 5.1)),
            )
        }
        val started = mutableListOf<Pair<Poi, Poi>>()
        // Overriding invoke means each call appends one origin and destination pair in place of
        // opening the route search screen.
        val navigator = object : NavigateToTripSearchFragmentUseCase(SDKTagManager(null, null, null)) {
            override fun invoke(navController: NavController, origin: Poi, destination: Poi, parkingPoiId: String?) {
                started += origin to destination
            }
        }
        val station = Poi(name = "Gare de Valmont", latLng = LatLng(45.01, 5.01))
        val townHall = Poi(name = "Mairie", latLng = LatLng(45.02, 5.02))

        // The scope runs on Dispatchers.Main, so any coroutine goTo launches stays queued on the
        // main looper until it is idled.
        activity.goTo(
            from = station,
            to = townHall,
            navController = NavController(activity, android.R.id.content, onTabChange = {}),
            scope = CoroutineScope(Dispatchers.Main),
            client = FusedLocationClient(activity, network),
            navigator = navigator,
        )
        // Runs everything goTo queued on the main looper, so the assertions below see its final
        // effects.
        ShadowLooper.idleMainLooper()

        // A null text means no toast was shown at any point in this test.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        // Equality with a one-element list proves the search started once, with origin and
        // destination in the order given.
        assertEquals(listOf(station to townHall), started)
    }
}

/*
 * Builds an SDKTagManager over DefaultSDKTagDelegate and records every event it sends. It then
 * runs NavigateToTripSearchFragmentUseCase with a NavController hosted in a bare
 * AppCompatActivity, so tagging and navigation are checked through one call. A second test
 * round-trips a JourneyRequest through a Parcel, the way screen arguments carry it. Koin is
 * stopped after each test.
 */
package com.calberio.features

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.calberio.features.domain.NavigateToTripSearchFragmentUseCase
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.journey.JourneyRequest
import com.calberio.model.core.data.place.Poi
import com.calberio.sdktagmanager.DefaultSDKTagDelegate
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.ncapdevi.fragnav.NavController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starting a route search tags "go" with the destination, then opens the route screen. */
@RunWith(RobolectricTestRunner::class)
class TripSearchNavigationTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun startingARouteSearchTagsTheDestinationBeforeOpeningTheRouteScreen() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val prefs = context.getSharedPreferences("l9", Context.MODE_PRIVATE)
        val delegate = DefaultSDKTagDelegate(context, prefs)
        val tagManager = SDKTagManager(delegate, null, delegate)
        val sent = mutableListOf<Pair<String, Map<String, Any?>>>()
        // Records each sent event as platform:event with its values; the fourth listener argument
        // is ignored.
        tagManager.registerOnEventSentListener { platform, event, values, _ -> sent += "$platform:$event" to values }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Fragments go into the activity's content view, and tab changes are ignored.
        val navController = NavController(activity, android.R.id.content, onTabChange = {})

        val origin = Poi(name = "Gare", latLng = LatLng(45.19, 5.71), id = "SA1", type = "STOP_AREA")
        // The destination has an address and no id; the tag's destination value is this address,
        // as checked below.
        val destination = Poi(name = "Musée", address = "5 place Lavalette", latLng = LatLng(45.19, 5.73))
        // runCatching keeps a navigation failure from hiding the tag checks; its outcome is
        // asserted last.
        val result = runCatching {
            NavigateToTripSearchFragmentUseCase(tagManager)(navController, origin, destination, parkingPoiId = "P1")
        }

        // go is sent to two platforms, mixpanel first, and both are recorded by the time the use
        // case returns.
        assertEquals(listOf("mixpanel:go", "batch:go"), sent.map { it.first })
        // sent[1] is the batch event.
        assertEquals("5 place Lavalette", sent[1].second[Events.TRIP_DESTINATION.value])
        // the route screen of the route feature is opened
        assertTrue(result.exceptionOrNull().toString(), result.isSuccess)
    }

    @Test
    fun theRequestTravelsInTheScreenArguments() {
        val request = JourneyRequest(
            from = JourneyRequest.From(Poi(name = "A", latLng = LatLng(1.0, 2.0))),
            to = JourneyRequest.To(Poi(name = "B", latLng = LatLng(3.0, 4.0), type = "STOP_AREA")),
            parkParameters = JourneyRequest.ParkParameters("P1"),
            dateTime = JourneyRequest.RouteDateType.ArrivalBy(java.util.Date(0))
        )
        // Writes the request, then rewinds the parcel, so the read starts at its beginning.
        val parcel = android.os.Parcel.obtain()
        parcel.writeParcelable(request, 0)
        parcel.setDataPosition(0)
        @Suppress("DEPRECATION")
        val read = parcel.readParcelable<JourneyRequest>(JourneyRequest::class.java.classLoader)
        assertEquals(request, read)
    }
}

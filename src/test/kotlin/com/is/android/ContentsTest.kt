package com.`is`.android

import android.location.Location
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.repository.StubServer
import com.`is`.android.data.remote.request.CreateUserJourneyRequest
import com.`is`.android.infrastructure.services.TrackingService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Dynamic ride sharing through the legacy InstantService that Contents builds on the user server
 * address (the stub backend): a searched journey becomes a user journey, the tracking service shares
 * the ride's start and end, and an unknown journey is refused. Contents also tells whether the
 * position it is given lies in the network.
 */
@RunWith(RobolectricTestRunner::class)
class ContentsTest {

    private val server = StubServer()

    @After
    fun tearDown() = server.close()

    private fun searchedJourneyId(): String {
        val body = """{"from":{"lat":45.7596,"lon":4.8412,"name":"Gare"},"to":{"lat":45.7740,"lon":4.8284,"name":"Croix-Haute"}}"""
        val answer = OkHttpClient().newCall(
            Request.Builder().url(server.url + "InstantCore/v3/networks/1/journeys/PT")
                .post(body.toRequestBody("application/json".toMediaType())).build()
        ).execute().body!!.string()
        return JSONObject(answer).getJSONArray("groups").getJSONObject(0).getJSONObject("results")
            .getJSONArray("journeys").getJSONObject(0).getString("id")
    }

    private fun position(lat: Double, lon: Double) = Location("test").apply {
        latitude = lat; longitude = lon; time = System.currentTimeMillis()
    }

    @Test
    fun aSearchedJourneyBecomesAUserJourneyWhoseRideIsShared() {
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        Contents.init()
        val contents = Contents.get()
        contents.location = position(45.7596, 4.8412)
        assertTrue(contents.inBounds())
        contents.location = position(48.85, 2.35)
        assertFalse(contents.inBounds())

        val service = contents.instantService
        val userJourney = service.createUserJourneyFromSearch(CreateUserJourneyRequest(searchedJourneyId())).execute().body()!!
        assertEquals("DRIVER", userJourney.ridesharingtype)

        fun status(): Int = service.getUserJourneys(1, userJourney.id).execute().body()!!.userjourneys[0].status
        // The tracking service enqueues each shared position, so the status is read until it moves.
        fun share(at: Location, action: String, expected: Int) {
            TrackingService.updateRide(at, action, userJourney.id)
            for (i in 1..50) if (status() == expected) break else Thread.sleep(100)
            assertEquals(expected, status())
        }
        share(position(45.7600, 4.8400), TrackingService.START, 1)
        share(position(45.7740, 4.8284), "2", 2)

        assertEquals(404, service.getJourney("J:PT:nowhere").execute().code())
    }
}

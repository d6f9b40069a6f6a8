/*
 * Builds the use case on a real JourneyRepository whose Retrofit service points at the StubServer.
 * It then asks twice with the same car trip and with saved journeys that differ only in arrival
 * time.
 */
package com.`is`.android.domain.usecases

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.TripParameter
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.repository.StubServer
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.`is`.android.data.journey.JourneyRepository
import com.`is`.android.data.remote.InstantCoreService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The favourite journey traffic check against the stub backend's car route search (Gare Centrale
 * to Zone des Vignes, 3 km: 6 to 12 minutes by car): a saved trip of 1 minute now takes longer, a
 * saved trip of an hour does not.
 */
@RunWith(RobolectricTestRunner::class)
class GetFavoriteJourneyTrafficAlertingUseCaseTest {

    private val server = StubServer()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val useCase = GetFavoriteJourneyTrafficAlertingUseCase(
        JourneyRepository(
            Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
                .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
                .build().create(InstantCoreService::class.java)
        ),
        context
    )

    /**
     * Car is the only mode, so the search between these two coordinates asks the stub for a car
     * route.
     */
    private val tripParameter = TripParameter(context, true, listOf(Modes.CAR)).apply {
        from = Poi(name = "Gare Centrale", latLng = LatLng(45.7600, 4.8400))
        to = Poi(name = "Zone des Vignes", latLng = LatLng(45.7810, 4.8420))
    }

    /**
     * Only the start and arrival times are set; the saved trip's duration is their difference,
     * with the same +0100 offset on both.
     */
    private fun savedJourney(arrival: String) =
        Journey(realstartdatetime = "2026-12-18T08:00:00+0100", arrivaldatetime = arrival)

    @After
    fun stop() = server.close()

    @Test
    fun aLongerCarTripThanTheSavedOneIsReported() = runBlocking {
        // 08:00 to 08:01 is 1 minute, below the route's duration, so true; 08:00 to 09:00 is 60
        // minutes, above it, so false.
        assertTrue(useCase(savedJourney("2026-12-18T08:01:00+0100"), tripParameter))
        assertFalse(useCase(savedJourney("2026-12-18T09:00:00+0100"), tripParameter))
    }
}

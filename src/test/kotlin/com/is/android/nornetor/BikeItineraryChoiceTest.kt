package com.`is`.android.nornetor

import android.os.Looper
import com.`is`.android.nornetor.data.itinerary.ItineraryRemoteDataSource
import com.`is`.android.nornetor.data.itinerary.ItineraryRepository
import com.`is`.android.nornetor.data.itinerary.model.ItineraryParams
import com.`is`.android.nornetor.domain.BikeGuidingSearchItineraryUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The bike guidance follows the bike router's itinerary that is the planner's journey: the one
 * with as many instructions as the journey's indications (shared-bike and via markers not
 * counted), else the first one found; without a place to start from or go to, none is asked.
 * The ride asked here goes north then east (one turn): the router's RECOMMENDED itinerary follows
 * it (head on, turn, arrival), its DIRECT one goes straight (head on, arrival).
 */
@RunWith(RobolectricTestRunner::class)
class BikeItineraryChoiceTest {

    private val repository = ItineraryRepository(ItineraryRemoteDataSource(RuntimeEnvironment.getApplication()))
    private val choose = BikeGuidingSearchItineraryUseCase(repository)
    private val criteria = listOf("RECOMMENDED", "DIRECT")

    private fun ride(bikeType: ItineraryParams.BikeType = ItineraryParams.BikeType.REGULAR) = ItineraryParams(
        departure = 45.7600 to 4.8400,
        arrival = 45.7700 to 4.8560,
        trace = listOf(45.7600 to 4.8400, 45.7700 to 4.8400, 45.7700 to 4.8560),
        bikeType = bikeType,
    )

    /** Runs [block] on the main thread, where the router answers. */
    private fun <T> await(block: suspend () -> T): T {
        var result: Result<T>? = null
        CoroutineScope(Dispatchers.Main).launch { result = runCatching { block() } }
        while (result == null) shadowOf(Looper.getMainLooper()).idle()
        return result!!.getOrThrow()
    }

    private fun chosen(instructions: Int, params: ItineraryParams = ride()): String? {
        val id = await { choose(params, criteria, instructions) }
        return id?.let { repository.getCurrentItinerary()?.type }
    }

    @Test
    fun theItineraryWithTheJourneysInstructionsIsChosenElseTheFirst() {
        assertEquals("RECOMMENDED", chosen(3))
        assertEquals("DIRECT", chosen(2))
        assertEquals("RECOMMENDED", chosen(7))
    }

    @Test
    fun theSharedBikesMarkersAreNotCounted() {
        // a shared bike is taken and left: those two markers are not instructions of the journey
        assertEquals("RECOMMENDED", chosen(3, ride(ItineraryParams.BikeType.SHARED)))
        assertEquals("DIRECT", chosen(2, ride(ItineraryParams.BikeType.SHARED)))
    }

    @Test
    fun withoutAPlaceToGoNoItineraryIsAsked() {
        assertNull(chosen(2, ItineraryParams(departure = 45.7600 to 4.8400, arrival = 45.7600 to 4.8400)))
        assertNull(chosen(2, ItineraryParams(departure = 0.0 to 0.0, arrival = 45.7700 to 4.8560)))
    }
}

/*
 * Turns the Nornetor SDK's callback-based itinerary loading into a suspend call that returns the
 * chosen itinerary id. It keeps every itinerary from the last response and serves later requests
 * from that list when one matches. `currentItinerary` holds the latest choice, and the repository
 * reads it.
 */
package com.`is`.android.nornetor.data.itinerary

import android.content.Context
import com.calberio.log.Timber
import com.`is`.android.nornetor.R
import fr.nornetor.core.NornetorSdk
import fr.nornetor.core.itinerary.Itinerary
import fr.nornetor.core.itinerary.ItineraryRequest
import fr.nornetor.core.itinerary.webservices.ItineraryClient
import fr.nornetor.core.itinerary.webservices.ItineraryClientCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import okhttp3.Response

internal class ItineraryRemoteDataSource(
    context: Context,
) {

    var currentItinerary: Itinerary? = null

    private val client: ItineraryClient = NornetorSdk.getItineraryClient()

    val itineraries: MutableList<Itinerary> = mutableListOf()

    /**
     * Setup failures are swallowed, so building this class never throws.
     */
    init {
        runCatching {
            NornetorSdk.setup(context, context.getString(R.string.nornetor_api_key))
        }
    }

    suspend fun loadItinerary(itineraryRequest: ItineraryRequest, criterion: String): String {
        // Assigned when the coroutine suspends, before the client is called, and resumed by the client
        // callbacks.
        lateinit var continuation: Continuation<String>
        // A cached itinerary is reused when it starts at the first waypoint, ends at a later one and has the requested type
        val cachedItinerary = itineraries.firstOrNull { itinerary ->
            val matchingWaypoints = itineraryRequest.waypoints.indexOfFirst { waypoint ->
                waypoint.hasSameLocation(itinerary.departure)
            } == 0 && itineraryRequest.waypoints.indexOfFirst { waypoint ->
                waypoint.hasSameLocation(itinerary.arrival)
            } > 0
            // For waypoints A, B, C, a cached A→C itinerary matches, a B→C one doesn't because B
            // is at index 1, and an A→A one doesn't because the arrival must be at index 1 or
            // later.
            matchingWaypoints && itinerary.type == criterion
        }
        val itinerary = cachedItinerary

        if (itinerary != null) {
            currentItinerary = itinerary
            return itinerary.id
        }
        // On a miss the cache is emptied, so only the latest response is kept for reuse.
        itineraries.clear()
        return suspendCoroutine {
            continuation = it
            client.loadItineraries(
                itineraryRequest,
                object : ItineraryClientCallback<List<Itinerary>> {
                    override fun success(response: List<Itinerary>?) {
                        // Picks the first itinerary of the requested type, else the first one. A null
                        // or empty response leaves this null, and the caller then gets "".
                        currentItinerary = response?.let {
                            itineraries.addAll(it) // Store itineraries for further reusal
                            it.firstOrNull { itinerary -> itinerary.type == criterion }
                                ?: it.firstOrNull()
                        }
                        continuation.resume(currentItinerary?.id ?: "")
                    }

                    override fun failure(response: Response?, e: Throwable?) {
                        // Failures resume with "" instead of throwing, so callers must treat an empty
                        // id as "no itinerary".
                        continuation.resume("")
                        Timber.e(e)
                    }
                }
            )
        }
    }
}

/*
 * Adapts the data source for its callers. It converts params to an SDK request and exposes the
 * current itinerary and its bike geometry.
 */
package com.`is`.android.nornetor.data.itinerary

import com.`is`.android.nornetor.data.itinerary.model.ItineraryParams
import fr.nornetor.core.itinerary.Itinerary

internal class ItineraryRepository(private val dataSource: ItineraryRemoteDataSource) {

    suspend fun searchItinerary(
        params: ItineraryParams,
        criterion: String
    ): String? {
        // The `return null` leaves `searchItinerary` when the params give no request, and any
        // exception also yields null. An empty id from the data source is passed through as "".
        return runCatching {
            dataSource.loadItinerary(
                itineraryRequest = params.toItineraryRequest() ?: return null,
                criterion = criterion
            )
        }.getOrNull()
    }

    fun getCurrentItinerary(): Itinerary? = dataSource.currentItinerary

    fun getItineraryPoints(): List<List<Pair<Double, Double>>> {
        val itinerary = dataSource.currentItinerary ?: return emptyList()
        val points = itinerary.sections.firstOrNull { section ->
            section.isBike()
        }?.geometry?.map {
            it.latitude to it.longitude
        }
        // A current itinerary without a bike section gives one empty polyline, but no itinerary
        // gives an empty list.
        return listOf(points ?: mutableListOf())
    }
}

/*
 * Finds the bike router's itinerary that is the journey the planner gave: the criteria are tried in
 * order, and the first itinerary whose instructions are as many as the journey's indications is
 * kept. When none matches, the first one found is guided. Returns the itinerary id, null when none
 * was found; the repository's current itinerary is then the one returned.
 */
package com.`is`.android.nornetor.domain

import com.`is`.android.nornetor.data.itinerary.ItineraryRepository
import com.`is`.android.nornetor.data.itinerary.isValid
import com.`is`.android.nornetor.data.itinerary.model.ItineraryParams

internal class BikeGuidingSearchItineraryUseCase(private val itineraryRepository: ItineraryRepository) {

    suspend operator fun invoke(params: ItineraryParams, criteria: List<String>, instructionsCount: Int): String? {
        var firstFound: Pair<String, String>? = null
        for (criterion in criteria) {
            val id = itineraryRepository.searchItinerary(params, criterion)?.takeIf { it.isNotEmpty() } ?: continue
            if (itineraryRepository.getCurrentItinerary()?.isValid(instructionsCount) == true) return id
            if (firstFound == null) firstFound = criterion to id
        }
        // Asked again, the first one comes from the source's cache and becomes the current itinerary
        return firstFound?.let { (criterion, _) -> itineraryRepository.searchItinerary(params, criterion)?.takeIf { it.isNotEmpty() } }
    }
}

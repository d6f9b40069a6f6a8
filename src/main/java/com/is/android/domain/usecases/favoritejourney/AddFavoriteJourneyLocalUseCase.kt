/*
 * Saves the journey shown on the roadmap as a favourite on the device, under the uuid given; the
 * repository refuses it (TooManyFavorites) when the list is full.
 */
package com.`is`.android.domain.usecases.favoritejourney

import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.model.trip.Journey
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.repository.journey.data.model.JourneyItem
import com.calberio.repository.journey.data.model.JourneyType
import com.google.gson.Gson

class AddFavoriteJourneyLocalUseCase(private val repository: JourneyRepository, private val gson: Gson) {
    suspend operator fun invoke(uuid: String, journey: Journey): Result<Unit> =
        repository.addFavoriteJourney(
            JourneyItem(uuid = uuid, journey = gson.toJson(journey), type = JourneyType.FAVORITE, journeyType = journey.journeyType)
        )
}

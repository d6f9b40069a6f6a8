/*
 * Keeps the journey shown on the roadmap as the recent one on the device (only one is kept), for
 * the home's recent-roadmap card.
 */
package com.`is`.android.domain.usecases.recentjourney

import com.calberio.instantbase.model.trip.Journey
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.repository.journey.data.model.JourneyItem
import com.calberio.repository.journey.data.model.JourneyType
import com.google.gson.Gson

class SaveJourneyAsRecentLocalUseCase(private val repository: JourneyRepository, private val gson: Gson) {
    suspend operator fun invoke(journey: Journey) {
        val uuid = journey.uuid ?: return
        repository.saveRecentJourney(
            JourneyItem(uuid = uuid, journey = gson.toJson(journey), type = JourneyType.RECENT, journeyType = journey.journeyType)
        )
    }
}

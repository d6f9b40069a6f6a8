/*
 * Reads one journey saved on the device, favourite or recent, by its uuid; null when none is
 * saved under it. The roadmap opens saved journeys with it and checks whether the one shown is a
 * favourite.
 */
package com.`is`.android.domain.usecases.favoritejourney

import com.calberio.instantbase.model.trip.Journey
import com.calberio.repository.journey.data.JourneyRepository
import com.google.gson.Gson

class GetJourneyLocalUseCase(private val repository: JourneyRepository, private val gson: Gson) {
    suspend operator fun invoke(uuid: String, isRecent: Boolean): Journey? {
        val item = if (isRecent) repository.getRecentJourney(uuid) else repository.getFavoriteJourney(uuid)
        return item?.let { gson.fromJson(it.journey, Journey::class.java)?.apply { this.uuid = it.uuid } }
    }
}

/*
 * Removes one favourite journey, named by its uuid, from the journeys saved on the device. The
 * home screen's saved-roadmaps menu and the roadmap's favourite toggle call it.
 */
package com.`is`.android.domain.usecases.favoritejourney

import com.calberio.repository.journey.data.JourneyRepository

class DeleteFavoriteJourneyLocalUseCase(private val repository: JourneyRepository) {
    suspend operator fun invoke(uuid: String) = repository.deleteFavoriteJourney(uuid)
}

/*
 * The work behind the saved-roadmap rows of the home screen, run by GetFavoriteRoadmapUseCase in
 * the tapped fragment's lifecycle scope. Opening a favourite asks where the journey opens and hands
 * the answer to onProcessed on the main thread (None when no route feature answers). Moving a row
 * up or down takes it to the place of the row shown before or after it: the places are looked up
 * in the whole stored list, which can hold journeys the home screen does not show. Deleting removes
 * the favourite from the device.
 */
package com.`is`.android.domain.home

import android.content.DialogInterface
import com.calberio.core.utilities.option.none
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun favoriteJourneyJob(useCase: GetFavoriteRoadmapUseCase, uuid: String, fragment: NavigationFragment, loader: DialogInterface?) {
    val target = useCase.getJourneyTargetUseCase?.invoke(uuid) ?: none()
    withContext(Dispatchers.Main) {
        fragment.onProcessed(loader, target)
    }
}

internal suspend fun moveUpJob(completeList: List<FavoriteJourneyData>, position: Int, useCase: GetFavoriteRoadmapUseCase, uuid: String) =
    moveJob(completeList.getOrNull(position - 1)?.uuid, useCase, uuid)

internal suspend fun moveDownJob(completeList: List<FavoriteJourneyData>, position: Int, useCase: GetFavoriteRoadmapUseCase, uuid: String) =
    moveJob(completeList.getOrNull(position + 1)?.uuid, useCase, uuid)

internal suspend fun deleteJourneyJob(useCase: GetFavoriteRoadmapUseCase, uuid: String) =
    useCase.deleteFavoriteJourney(uuid)

/** Moves [uuid] to the stored place of [neighbour]; nothing when either is no longer stored. */
private suspend fun moveJob(neighbour: String?, useCase: GetFavoriteRoadmapUseCase, uuid: String) = withContext(Dispatchers.IO) {
    neighbour ?: return@withContext
    val stored = useCase.repository.getFavoriteJourneys().sortedWith(FavoriteRoadmapComparator()).map { it.uuid }
    val from = stored.indexOf(uuid)
    val to = stored.indexOf(neighbour)
    if (from < 0 || to < 0) return@withContext
    useCase.repository.moveFavoriteJourney(uuid, from, to)
}

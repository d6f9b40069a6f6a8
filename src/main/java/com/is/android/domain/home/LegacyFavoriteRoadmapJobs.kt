/*
 * The legacy saved-roadmaps card (GetLegacyFavoriteRoadmapUseCase): its section and the work of
 * its row menu. Each list of favourite journeys stored on the device becomes one section of
 * roadmap rows (sorted as stored, the journey types the home lists), whose tap opens the saved
 * roadmap and whose menu moves the row up or down (to the stored place of the row shown before or
 * after it) or deletes the favourite. The network the rows belong to is passed along with each
 * job; the rows of the device's single store are the network's.
 */
package com.`is`.android.domain.home

import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.journey.data.model.JourneyItem
import com.`is`.android.views.home.bottomsheet.HomeViewModelUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

internal fun Flow<List<JourneyItem>>.favoriteJourneysToSections(useCase: GetLegacyFavoriteRoadmapUseCase): Flow<Section> =
    map { items ->
        val shown = items.sortedWith(FavoriteRoadmapComparator())
            .toModel(useCase.gson)
            .filter { (_, _, journey, journeyType) -> (journeyType ?: journey.journeyType) in HomeViewModelUtils.displayableJourneyTypes }
        DataSection(
            shown.toFeatureModel(
                useCase.applicationContext,
                false,
                useCase.appNetworkManager,
                { uuid, journey -> useCase.onFavoriteClicked(uuid, journey) },
                { uuid, position, maxPosition -> useCase.onMoreActionFavoriteClicked(shown, uuid, position, maxPosition) },
            ),
            true
        )
    }

@Suppress("UNUSED_PARAMETER")
internal fun GetLegacyFavoriteRoadmapUseCase.moveFavoriteUp(
    completeList: List<FavoriteJourneyData>, position: Int, appNetworkManager: AppNetworkManager, uuid: String,
): suspend CoroutineScope.() -> Unit = { move(completeList.getOrNull(position - 1)?.uuid, uuid) }

@Suppress("UNUSED_PARAMETER")
internal fun GetLegacyFavoriteRoadmapUseCase.moveFavoriteDown(
    completeList: List<FavoriteJourneyData>, position: Int, appNetworkManager: AppNetworkManager, uuid: String,
): suspend CoroutineScope.() -> Unit = { move(completeList.getOrNull(position + 1)?.uuid, uuid) }

@Suppress("UNUSED_PARAMETER")
internal fun GetLegacyFavoriteRoadmapUseCase.deleteFavorite(appNetworkManager: AppNetworkManager, uuid: String): suspend CoroutineScope.() -> Unit =
    { deleteFavoriteJourney(uuid) }

/** Moves [uuid] to the stored place of [neighbour]; nothing when either is no longer stored. */
private suspend fun GetLegacyFavoriteRoadmapUseCase.move(neighbour: String?, uuid: String) = withContext(Dispatchers.IO) {
    neighbour ?: return@withContext
    val stored = repository.getFavoriteJourneys().sortedWith(FavoriteRoadmapComparator()).map { it.uuid }
    val from = stored.indexOf(uuid)
    val to = stored.indexOf(neighbour)
    if (from < 0 || to < 0) return@withContext
    repository.moveFavoriteJourney(uuid, from, to)
}

/*
 * Turns each list of favorite journeys into the home section. It sorts the list, converts it with
 * gson, and keeps only displayable journey types. It then emits a DataSection, or null when
 * nothing remains.
 */
package com.`is`.android.domain.home

import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.repository.journey.data.model.JourneyItem
import com.`is`.android.views.home.bottomsheet.HomeViewModelUtils
import kotlinx.coroutines.flow.FlowCollector

internal class FavoriteRoadmapFlowCollector(
    private val collector: FlowCollector<Section?>,
    private val useCase: GetFavoriteRoadmapUseCase
) : FlowCollector<List<JourneyItem>> {
    override suspend fun emit(value: List<JourneyItem>) {
        val unfiltered = value
            .sortedWith(FavoriteRoadmapComparator())
            .toModel(useCase.gson)
        // An explicit journey type takes precedence over the one of the journey itself
        val filtered = unfiltered.filter { (_, _, journey, journeyType) -> (journeyType ?: journey.journeyType) in HomeViewModelUtils.displayableJourneyTypes }

        // The menu provider gets the same filtered list the section is built from, so reorder
        // actions work on the rows as shown. An empty result emits null rather than an empty
        // section.
        val favoriteRoadmap = filtered.toFeatureModel(
            useCase.applicationContext,
            false,
            useCase.appNetworkManager,
            FavoriteClickedProvider(useCase),
            MoreActionMenuProvider(useCase, filtered)
        ).takeIf { it.isNotEmpty() }?.let { DataSection(it, true) }
        collector.emit(favoriteRoadmap)
    }
}

/*
 * Builds the home widget settings by merging the remote layout's widget list with the user's saved
 * card state. The saved state, keyed by panel type, decides whether each default widget is enabled
 * and in what order they appear. If the layout cannot be loaded or has no home widgets, a fixed
 * fallback with favourite places and ongoing trips is returned instead, and the saved state is
 * then ignored.
 */
package com.calberio.homearoundme.domain.home

import com.dropbox.android.external.store4.get
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.core.data.layouts.LayoutItems
import com.calberio.repository.core.data.transport.home.HomeSettingsRepository
import com.calberio.repository.core.layouts.data.LayoutsRepository

class GetHomeSettingsCardsUseCase(
    private val repo: HomeSettingsRepository,
    private val layoutRepository: LayoutsRepository,
) {

    suspend operator fun invoke(): LayoutItems.HomeWidgets {
        val state = repo.getHomeCards()
        // Any failure while loading layouts is swallowed here and treated like a missing layout,
        // which leads to the fallback branch.
        val result = runCatching { layoutRepository.getLayouts().get(Unit) }.getOrNull()
        val homeWidgets = result?.homeWidgets
        return if (homeWidgets != null) {
            val live = homeWidgets.live
            val defaults = homeWidgets.defaults
                .map { it.copy(enabled = state?.get(it.type.name) ?: true) }
                .sortedBy { state?.keys?.indexOf(it.type.name) }
            LayoutItems.HomeWidgets(
                live,
                defaults,
            )
        } else {
            LayoutItems.HomeWidgets(
                emptyList(),
                listOf(
                    LayoutItems.HomeWidgets.Default(
                        HomePanelsV2.FAVOURITE_PLACES,
                        isDeletable = true,
                        isMovable = false,
                        canBeRemoved = false,
                        canBeAdded = true
                    ),
                    LayoutItems.HomeWidgets.Default(
                        HomePanelsV2.ONGOING_TRIPS,
                        isDeletable = true,
                        isMovable = false,
                        canBeRemoved = false,
                        canBeAdded = true
                    )
                )
            )
        }
    }
}

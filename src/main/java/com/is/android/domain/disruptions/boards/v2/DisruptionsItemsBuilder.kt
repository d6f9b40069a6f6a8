/*
 * Turns disruptions into the entries of the Compose disruption board, for one period (current or
 * future). Favourite items: a "favourite lines" title, then one entry per favourite line touched
 * by the given disruptions (with those disruptions), "no disruption" when no favourite is touched
 * and "no favourite" when the user has none; the favourites are read from the favourites manager
 * on the main thread. Area items: an "areas" title, then one card per area disrupted in the
 * period, showing its most severe disruption, or "no disruption". Generic mode items: one tile per
 * line with the line's most severe disruption of the period, or "no disruption" when there is no
 * line.
 */
package com.`is`.android.domain.disruptions.boards.v2

import com.calberio.core.R
import com.calberio.core.data.view.DisruptionHelper
import com.calberio.instantbase.model.disruptions.priority
import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.disruptions.DisruptedArea
import com.calberio.sdk.data.commons.Status
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl
import com.`is`.android.sharedextensions.getNextValue
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLineDisruption
import kotlinx.coroutines.withContext

class DisruptionsItemsBuilder(
    private val favoritesManager: FavoritesManagerImpl
) {

    suspend fun buildFavoriteItems(
        disruptions: List<LinesDisruption>,
        dispatcher: CoroutinesDispatcherProvider,
        isCurrent: Boolean,
    ): List<BoardDisruptionItem> {
        val items = mutableListOf<BoardDisruptionItem>(BoardDisruptionItem.Section(R.string.favorite_lines, isCurrent))
        val favoriteLineIds = withContext(dispatcher.main) {
            favoritesManager.getFavoriteLines()
                .getNextValue { it != null && it.status != Status.LOADING }
                .takeIf { it.status == Status.SUCCESS }?.data.orEmpty()
                .mapNotNull { it.id }
        }
        if (favoriteLineIds.isEmpty()) {
            items += BoardDisruptionItem.NoFavorite(isCurrent)
            return items
        }
        val favorites = favoriteLineIds.mapNotNull { lineId ->
            val lineDisruptions = disruptions.filter { it.containsLineId(lineId) }
            val line = lineDisruptions.firstNotNullOfOrNull { disruption -> disruption.lines.firstOrNull { it.id == lineId } }
            if (lineDisruptions.isEmpty() || line == null) null
            else BoardDisruptionItem.FavoriteLine(line = line, isCurrent = isCurrent, disruptions = lineDisruptions)
        }
        items += favorites.ifEmpty { listOf(BoardDisruptionItem.NoDisruption(isCurrent)) }
        return items
    }

    fun buildAreasItems(areas: List<DisruptedArea>, isCurrent: Boolean): List<BoardDisruptionItem> {
        val items = mutableListOf<BoardDisruptionItem>(BoardDisruptionItem.Section(R.string.disruptions_board_areas, isCurrent))
        val cards = areas.mapNotNull { area ->
            val worst = (if (isCurrent) area.currentDisruptions else area.futureDisruptions)
                .maxByOrNull { DisruptionHelper.getPriority(it.category, it.criticity) }
                ?: return@mapNotNull null
            BoardDisruptionItem.AreaDisruptions(
                areaId = area.id, name = area.name, category = worst.category, criticity = worst.criticity, isCurrent = isCurrent
            )
        }
        items += cards.ifEmpty { listOf(BoardDisruptionItem.NoDisruption(isCurrent)) }
        return items
    }

    fun buildGenericModeItems(
        lines: List<Line>,
        disruptions: List<LinesDisruption>,
        isCurrent: Boolean,
    ): List<BoardDisruptionItem> {
        if (lines.isEmpty()) return listOf(BoardDisruptionItem.NoDisruption(isCurrent))
        return lines.map { line ->
            val worst = disruptions.filter { it.containsLineId(line.id) }.maxByOrNull { it.priority }
            BoardDisruptionItem.Line(DisruptionsStatesLineDisruption(line = line, disruption = worst), isCurrent)
        }
    }
}

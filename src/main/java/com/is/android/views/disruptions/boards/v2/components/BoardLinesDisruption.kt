/*
 * Renders several line tiles of the disruption board as one flowing block, each tile drawn and
 * clicked as a single line entry of the same period.
 */
package com.`is`.android.views.disruptions.boards.v2.components

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun BoardLinesDisruption(
    item: BoardDisruptionItem.Lines,
    onClick: (BoardDisruptionItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    val tiles = remember(item) { item.lines.map { BoardDisruptionItem.Line(it, item.isCurrent) } }
    FlowRow(modifier = modifier.fillMaxWidth()) {
        tiles.forEach { tile -> BoardLineDisruption(tile, onClick) }
    }
}

/*
 * Chooses the composable for each kind of board entry by matching the item's subtype, so a list of
 * mixed rows renders through one call.
 */
package com.`is`.android.views.disruptions.boards.v2.components

import androidx.compose.runtime.Composable

import com.`is`.android.data.disruptions.boards.BoardDisruptionItem

@Composable
fun DisruptionItem(item: BoardDisruptionItem, onClick: (BoardDisruptionItem) -> Unit) {
    // Section, NoDisruption and NoFavorite rows take no onClick, so tapping them reports nothing,
    // while every other branch gets the same shared handler.
    when (item) {
        is BoardDisruptionItem.Bus -> BoardBusDisruption(item, onClick)
        is BoardDisruptionItem.NoDisruption -> BoardNoDisruption(item)
        is BoardDisruptionItem.FavoriteLine -> BoardFavoriteLineDisruption(item, onClick)
        is BoardDisruptionItem.Line -> BoardLineDisruption(item, onClick)
        is BoardDisruptionItem.Section -> BoardSection(item)
        is BoardDisruptionItem.SubnetworkDisruptions -> BoardSubnetworkDisruption(item, onClick)
        is BoardDisruptionItem.AreaDisruptions -> BoardAreaDisruption(item, onClick)
        is BoardDisruptionItem.NoFavorite -> BoardNoFavorite()
        is BoardDisruptionItem.Lines -> BoardLinesDisruption(item, onClick)
    }
}

/*
 * LazyRow content builder that emits one item per entry in the observed information list and draws
 * each with the widget's InformationBlock.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.State

private class InformationItems(private val informationList: State<List<FavoriteBikeStationWidget.Information>>, private val widget: FavoriteBikeStationWidget) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // The list is read from State when the builder runs, and each item also receives its index
        // in that list.
        lazyRow.itemsIndexed(informationList.value) { index, information ->
            widget.InformationBlock(information, index)
        }
    }
}

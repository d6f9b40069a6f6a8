/*
 * Renders a placeholder row for a favourite that is not set yet. Its add button hands the hosting
 * NavigationFragment to onAddFavoriteClicked.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.calberio.core.R
import com.calberio.design.compose.homewidgets.HomeWidgetRowAction
import com.calberio.design.compose.homewidgets.HomeWidgetRow
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.feature.homearoundme.WidgetItem
import com.ncapdevi.fragnav.NavigationFragment

/**
 * titleRes and iconRes are Android resource ids. The title is resolved through StringResource when
 * the row is composed.
 */
data class UnsetFavorite(
    val titleRes: Int,
    val iconRes: Int,
    val onAddFavoriteClicked: (NavigationFragment) -> Unit,
) : WidgetItem() {

    @Composable
    override fun ComposableItem(paddingValues: PaddingValues, fragment: NavigationFragment) {
        // The row is white on the theme's secondary colour and has no description. It has no
        // row-level click, so only the add action button responds, unlike Recent, where the whole
        // row is clickable.
        HomeWidgetRow(
            title = StringResource(titleRes),
            iconRes = iconRes,
            iconTint = Color.White,
            backgroundColor = MaterialTheme.colors.secondary,
            subtitle = null,
            action = HomeWidgetRowAction.CustomAction(StringResource(R.string.home_bottom_sheet_favorite_place_add)),
            onClick = { onAddFavoriteClicked.invoke(fragment) },
            modifier = Modifier.padding(paddingValues)
        )
    }
}

/*
 * Shows a favorite place as one home widget row. The data class holds the texts, icon, colors and
 * two callbacks. ComposableItem turns them into a HomeWidgetRow with a more-options action and
 * sends row taps and action taps to those callbacks along with the hosting fragment.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role
import com.calberio.design.compose.homewidgets.HomeWidgetRow
import com.calberio.design.compose.homewidgets.HomeWidgetRowAction
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.feature.homearoundme.WidgetItem
import com.ncapdevi.fragnav.NavigationFragment

data class Favorite(
    val id: String,
    val title: String,
    val description: String?,
    val colorRes: Int?,
    @DrawableRes val iconRes: Int,
    @ColorRes val iconTint: Int? = null,
    val onFavoriteClicked: (NavigationFragment) -> Unit,
    val onMoreOptionsClicked: (NavigationFragment) -> Unit
) : WidgetItem() {

    @Composable
    override fun ComposableItem(
        paddingValues: PaddingValues,
        fragment: NavigationFragment
    ) {
        // A null colorRes falls back to the theme's secondary color. In the same way, a null
        // iconTint below becomes Color.Unspecified.
        val backgroundColor = colorRes?.let { colorResource(id = it) } ?: MaterialTheme.colors.secondary
        HomeWidgetRow(
            title = StringResource(title),
            subtitle = description?.let { StringResource(it) },
            iconRes = iconRes,
            iconTint = iconTint?.let { colorResource(id = it) } ?: Color.Unspecified,
            backgroundColor = backgroundColor,
            action = HomeWidgetRowAction.MoreOptions(),
            modifier = Modifier
                .clickable(
                    role = Role.Button,
                ) {
                    // clickable comes before padding in the modifier chain, so the tap area also
                    // covers the padded space. The more-options action has its own handler,
                    // onActionClick, and calls the other callback.
                    onFavoriteClicked(fragment)
                }
                .padding(paddingValues),
            onClick = {
                onMoreOptionsClicked(fragment)
            }
        )
    }
}

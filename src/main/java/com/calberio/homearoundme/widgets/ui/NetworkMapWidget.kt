/*
 * Provides the network-map entry for the home widget list, drawn as a HomeWidgetRow. Its title and
 * icon come from resource ids given at construction, and its action is labelled with the see
 * string.
 */
package com.calberio.homearoundme.widgets.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calberio.core.R
import com.calberio.design.compose.homewidgets.HomeWidgetRow
import com.calberio.design.compose.homewidgets.HomeWidgetRowAction
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.feature.homearoundme.WidgetItem
import com.ncapdevi.fragnav.NavigationFragment

/**
 * titleRes is wrapped in a StringResource before it is passed on, while iconRes is passed as a raw
 * id.
 */
data class NetworkMapWidget(
    val titleRes: Int,
    val iconRes: Int,
    val onNetworkMapClicked: (NavigationFragment) -> Unit
): WidgetItem() {

    @Composable
    override fun ComposableItem(
        paddingValues: PaddingValues,
        fragment: NavigationFragment,
    ) {
        // The icon takes the theme's secondary color, and a tap hands the hosting fragment to
        // onNetworkMapClicked.
        HomeWidgetRow(
            title = StringResource(titleRes),
            iconRes = iconRes,
            backgroundColor = null,
            action = HomeWidgetRowAction.CustomAction(StringResource(R.string.see)),
            modifier = Modifier.padding(paddingValues),
            iconTint = MaterialTheme.colors.secondary,
            onClick = {
                onNetworkMapClicked(fragment)
            },
        )
    }
}

/*
 * Turns a recent entry into a home widget item, drawn as a clickable row with a history-clock icon
 * and a more-options button. Both callbacks receive the NavigationFragment passed at composition,
 * so any navigation starts from the fragment hosting the widget.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role

import com.calberio.design.R
import com.calberio.design.compose.homewidgets.HomeWidgetRowAction
import com.calberio.design.compose.homewidgets.HomeWidgetRow
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.feature.homearoundme.WidgetItem
import com.ncapdevi.fragnav.NavigationFragment

/**
 * The lambdas are constructor properties, so they take part in the data-class equals and hashCode.
 * Two entries with the same text but different lambda instances compare unequal.
 */
data class Recent(
    val id: String,
    val title: String,
    val description: String,
    val onRecentItemClicked: (NavigationFragment) -> Unit,
    val onMoreOptionsClicked: (NavigationFragment) -> Unit,
) : WidgetItem() {

    @Composable
    override fun ComposableItem(paddingValues: PaddingValues, fragment: NavigationFragment) {
        // A tap on the row body calls onRecentItemClicked, while the action button calls
        // onMoreOptionsClicked. clickable comes before padding in the chain, so the padded area
        // also reacts to taps.
        HomeWidgetRow(
            title = StringResource(title),
            iconRes = R.drawable.ic_history_clock,
            iconTint = colorResource(com.calberio.design.compose.homewidgets.R.color.recent_item_bottomsheet_color),
            backgroundColor = colorResource(com.calberio.design.compose.homewidgets.R.color.recent_item_bottomsheet_background),
            subtitle = StringResource(description),
            action = HomeWidgetRowAction.MoreOptions(),
            onClick = { onMoreOptionsClicked.invoke(fragment) },
            modifier = Modifier
                .clickable(role = Role.Button) { onRecentItemClicked.invoke(fragment) }
                .padding(paddingValues)
        )
    }
}

/*
 * Previews the news feed row, a HomeWidgetRow that uses the news_feed_title string as its title
 * and the see string as its subtitle rather than as an action.
 */
@file:JvmName("NewsFeedWidgetKt")

package com.calberio.homearoundme.widgets.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calberio.core.R
import com.calberio.design.compose.homewidgets.HomeWidgetRow
import com.calberio.design.compose.homewidgets.HomeWidgetRowAction
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.model.core.data.type.StringResource

@Composable
@Preview
fun NewsFeedWidgetPreview() = InstantTheme {
    // No icon, tint or action is passed here, so those parameters take HomeWidgetRow's defaults.
    HomeWidgetRow(
        title = StringResource(R.string.news_feed_title),
        subtitle = StringResource(R.string.see),
        iconRes = null,
        iconTint = null,
        backgroundColor = null,
        action = HomeWidgetRowAction.Navigation(),
        modifier = Modifier.padding(16.dp),
        onClick = { /* NO-OP */ },
    )
}

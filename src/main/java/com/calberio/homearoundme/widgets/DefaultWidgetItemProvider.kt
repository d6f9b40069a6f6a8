/*
 * Picks the home widget that draws each kind of widget data: the news articles become the
 * swipeable news feed cards, the card settings entry the configuration card.
 */
package com.calberio.homearoundme.widgets

import com.calberio.feature.interop.homearoundme.widgets.WidgetData
import com.calberio.feature.interop.homearoundme.widgets.WidgetItemProvider
import com.calberio.homearoundme.widgets.ui.CardConfigurationWidget
import com.calberio.homearoundme.widgets.ui.NewsFeedWidget
import com.calberio.model.feature.homearoundme.WidgetItem

class DefaultWidgetItemProvider : WidgetItemProvider {
    override fun provideWidget(data: WidgetData): WidgetItem = when (data) {
        is WidgetData.NewsFeed -> NewsFeedWidget(data.news)
        is WidgetData.CardConfiguration -> CardConfigurationWidget(data.onSettingsClick)
    }
}

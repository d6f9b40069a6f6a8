/*
 * The data a home widget is drawn from, handed by the data providers to the WidgetItemProvider,
 * which picks the widget that shows it.
 */
package com.calberio.feature.interop.homearoundme.widgets

import com.calberio.homearoundme.widgets.ui.NewsFeedWidget
import com.ncapdevi.fragnav.NavigationFragment

sealed class WidgetData {
    /** The news articles, one card each. */
    data class NewsFeed(val news: List<NewsFeedWidget.News>) : WidgetData()

    /** The entry to the home card settings; a tap gives the hosting screen. */
    data class CardConfiguration(val onSettingsClick: (NavigationFragment) -> Unit) : WidgetData()
}

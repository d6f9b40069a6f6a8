/*
 * Turns the home cards that the settings loader gives into the rows of the settings sheet: the
 * enabled cards first, in the given order, then a divider and the disabled cards, the divider only
 * when some card is disabled. Only the cards the user may arrange (the defaults) are listed; the
 * live cards stay where the layout puts them. Each row is keyed by the card's name, the key under
 * which its state is saved.
 */
package com.calberio.homearoundme.data.model.settings

import com.calberio.homearoundme.R
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.core.data.layouts.LayoutItems
import com.calberio.model.core.data.type.StringResource

fun LayoutItems.HomeWidgets.toSettingsHomeItems(): List<SettingsHomeItem> {
    val (enabled, disabled) = defaults.partition { it.enabled }
    // A mutable list: the settings screen swaps its rows in place while they are dragged.
    return mutableListOf<SettingsHomeItem>().apply {
        enabled.forEach { add(SettingsHomeItem.Enabled(it.type.name, it.type.title(), it.canBeRemoved)) }
        if (disabled.isNotEmpty()) add(SettingsHomeItem.Divider())
        disabled.forEach { add(SettingsHomeItem.Disabled(it.type.name, it.type.title())) }
    }
}

private fun HomePanelsV2.title() = StringResource(
    when (this) {
        HomePanelsV2.NEWS_FEED -> R.string.news_feed_title
        HomePanelsV2.FAVOURITE_SCHEDULES -> R.string.home_card_favourite_schedules
        HomePanelsV2.FAVOURITE_PLACES -> R.string.home_card_favourite_places
        HomePanelsV2.FAVOURITE_BIKESHARINGSTATION -> R.string.home_card_favourite_bikesharingstation
        HomePanelsV2.ONGOING_TRIPS -> R.string.home_card_ongoing_trips
        HomePanelsV2.RECENT_ROADMAP -> R.string.home_card_recent_roadmap
        HomePanelsV2.SAVED_ROADMAPS, HomePanelsV2.SAVED_ROADMAPS_V2 -> R.string.home_card_saved_roadmaps
        HomePanelsV2.CONFIGURATION -> R.string.home_card_configuration
        HomePanelsV2.TICKETING -> R.string.home_card_ticketing
    }
)

/*
 * The cards of the home screen, by the names the network's layout (homeWidgets) gives them; each
 * card's data provider says which one it fills.
 */
package com.calberio.model.core.data.layouts

enum class HomePanelsV2 {
    NEWS_FEED,
    FAVOURITE_SCHEDULES,
    FAVOURITE_PLACES,
    FAVOURITE_BIKESHARINGSTATION,
    ONGOING_TRIPS,
    RECENT_ROADMAP,
    SAVED_ROADMAPS,
    SAVED_ROADMAPS_V2,
    TICKETING,
    CONFIGURATION;

    companion object {
        /** The card of a layout name, or null for a name this app does not know. */
        fun of(name: String?): HomePanelsV2? = values().firstOrNull { it.name == name }
    }
}

/*
 * The network's layout as the app uses it: when it last changed, the home cards (live ones and the
 * default set the user can arrange), the journey options the trip settings offer, the launcher
 * shortcuts (None when the layout gives none) and the days and hours when flextime journeys are
 * offered, and the around-me filters.
 */
package com.calberio.model.core.data.layouts

import com.calberio.core.utilities.option.Option
import com.calberio.model.core.data.network.AppNetwork
import java.util.Date

data class LayoutItems(
    val lastUpdate: String? = null,
    val homeWidgets: HomeWidgets? = null,
    val itineraryOptions: List<AppNetwork.Layouts.ItineraryOption> = emptyList(),
    val appShortcuts: Option<List<AppNetwork.Layouts.AppShortcut>> = Option.None,
    val flextime: List<FlextimeDate> = emptyList(),
    val proximities: List<ProximityFilters> = emptyList()
) {
    data class HomeWidgets(
        val live: List<Default>,
        val defaults: List<Default>
    ) {
        /** A home card: its type, whether it shows, and what the user may do with it. */
        data class Default(
            val type: HomePanelsV2,
            val enabled: Boolean = true,
            val isDeletable: Boolean = true,
            val isMovable: Boolean = true,
            val canBeRemoved: Boolean = true,
            val canBeAdded: Boolean = true
        )
    }

    /** A week day (as in "EEEE", Locale.US) and its flextime windows. */
    data class FlextimeDate(
        val day: String,
        val times: List<Time>
    ) {
        /** A window, its bounds as times of day (their date is of no meaning). */
        data class Time(val startDate: Date, val endDate: Date)
    }
}

/*
 * Defines the closed set of schedule tabs, each pairing a title string resource with an optional
 * drawable, and maps configuration names to them. Lines also carries a list of transport modes:
 * its nested objects are preset mode groups, while a plain Lines() has no modes and uses the
 * generic lines title and icon. fromString is the only lookup. Each known name returns a shared
 * object, except "LINES", which builds a new Lines instance, and any other name throws
 * IllegalArgumentException.
 */
package com.`is`.android.views.schedules

import com.calberio.core.R
import com.calberio.core.data.transport.getDrawable
import com.calberio.model.core.data.transport.Modes

sealed class ScheduleTab(open val title: Int, open val icon: Int?) {

    data object MultiSearchStopAreaLineCity : ScheduleTab(R.string.schedules, com.`is`.android.R.drawable.ic_multi_map_around)

    /**
     * Lines is open so the mode-group objects can extend it, and since it is neither a data class
     * nor an object, two separate Lines() instances are not equal.
     */
    open class Lines(val modes: List<Modes> = emptyList(), override val title: Int = R.string.schedules_tab_lines_title, override val icon: Int? = com.`is`.android.R.drawable.ic_lines) : ScheduleTab(title, icon) {
        object Bus : Lines(listOf(Modes.BUS), R.string.stif_bus_line, Modes.BUS.getDrawable())
        /**
         * Three modes are grouped under one tab, which is shown with the METRO drawable.
         */
        object Metro : Lines(listOf(Modes.METRO, Modes.RAILSHUTTLE, Modes.FUNICULAR), R.string.stif_metro_line, Modes.METRO.getDrawable())
        object Rer : Lines(listOf(Modes.TRAIN_RAPIDTRANSIT, Modes.LOCALTRAIN), R.string.stif_rapidtransit_line, com.`is`.android.R.drawable.ic_train_rer_reduced)
        object Tram : Lines(listOf(Modes.TRAMWAY), R.string.stif_tramway_line, Modes.TRAMWAY.getDrawable())
    }

    data object Train : ScheduleTab(R.string.schedules_tab_title_train, R.drawable.ic_mode_train)
    data object Fav : ScheduleTab(R.string.favorite, com.`is`.android.R.drawable.ic_star_black_32dp)
    data object Stops : ScheduleTab(R.string.stops, com.`is`.android.R.drawable.ic_stop_point_schedule_around)
    data object Flight : ScheduleTab(R.string.flights, R.drawable.ic_mode_flight)

    companion object {

        /**
         * Matching is exact and case-sensitive, so "BUS" returns Lines.Bus while "bus" throws.
         */
        fun fromString(name: String): ScheduleTab {
            return when (name) {
                "MULTISEARCH_STOPAREA_LINE_CITY" -> MultiSearchStopAreaLineCity
                "LINES" -> Lines()
                "BUS" -> Lines.Bus
                "TRAM" -> Lines.Tram
                "METRO" -> Lines.Metro
                "RER" -> Lines.Rer
                "TRAIN" -> Train
                "FAV" -> Fav
                "STOPS" -> Stops
                "FLIGHT" -> Flight
                else -> throw IllegalArgumentException("Schedule tab Fragment type [$name] unknown")
            }
        }
    }
}

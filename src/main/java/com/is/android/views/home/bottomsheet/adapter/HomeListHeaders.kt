/*
 * The headings of the home list's sections: the favourite schedules (with their next departures)
 * and the on-demand trips booked for today or tomorrow. Each is shown once, above its rows, and
 * goes with them when the section empties.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import com.calberio.core.feature.home.HomeItem

object FavoriteScheduleHeader : HomeItem() {
    override fun isTheSameAs(newItem: HomeItem): Boolean = newItem === this

    override fun hasTheSameContentAs(newItem: HomeItem): Boolean = newItem === this
}

object UserJourneyTodHeader : HomeItem() {
    override fun isTheSameAs(newItem: HomeItem): Boolean = newItem === this

    override fun hasTheSameContentAs(newItem: HomeItem): Boolean = newItem === this
}

/*
 * The date chosen for a route search and how it applies: leave now, depart at the date, or arrive
 * by the date. The route toolbar's date button shows it; the route screen turns it into the
 * journey request's date type and back.
 */
package com.calberio.feature.interop.route

import java.util.Date

data class RouteSelectedDate(
    val type: RouteSelectedDateType,
    val date: Date,
) {
    enum class RouteSelectedDateType {
        NOW,
        DEPARTURE,
        ARRIVAL,
    }
}

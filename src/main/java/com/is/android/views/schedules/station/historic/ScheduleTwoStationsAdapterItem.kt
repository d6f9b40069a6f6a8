/*
 * One row of the two-stations history list: either a section title (the "History" header) or one
 * recorded search, whose history the row click hands back to the screen.
 */
package com.`is`.android.views.schedules.station.historic

import com.`is`.android.domain.schedules.twostation.ScheduleTwoStationsHistory

class ScheduleTwoStationsAdapterItem private constructor(
    val title: String?,
    val history: ScheduleTwoStationsHistory?
) {
    constructor(title: String) : this(title, null)

    constructor(history: ScheduleTwoStationsHistory) : this(null, history)
}

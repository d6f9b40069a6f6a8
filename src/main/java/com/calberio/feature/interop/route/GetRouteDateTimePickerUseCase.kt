/*
 * Asks the user for the date and time of a route search, between [minDate] and [maxDate], starting
 * from the given kind (now, departure, arrival); the chosen date (and the kind, when the picker lets
 * the user change it) is told through onDateSet.
 */
package com.calberio.feature.interop.route

import com.ncapdevi.fragnav.NavigationFragment
import java.util.Date

interface GetRouteDateTimePickerUseCase {
    suspend operator fun invoke(
        fragment: NavigationFragment,
        minDate: Date?,
        selectedDateType: RouteSelectedDate.RouteSelectedDateType?,
        maxDate: Date?,
        onDateSet: (Date, RouteSelectedDate.RouteSelectedDateType?) -> Unit,
    )
}

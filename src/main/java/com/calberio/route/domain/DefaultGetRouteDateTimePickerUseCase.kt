/*
 * Shows a date-time picker limited by optional minimum and maximum dates and reports the chosen
 * moment through onDateSet.
 */
package com.calberio.route.domain

import com.calberio.core.util.date.dateTimePicker
import com.calberio.feature.interop.route.GetRouteDateTimePickerUseCase
import com.calberio.feature.interop.route.RouteSelectedDate
import com.ncapdevi.fragnav.NavigationFragment
import java.util.Date

class DefaultGetRouteDateTimePickerUseCase : GetRouteDateTimePickerUseCase {
    override suspend fun invoke(
        fragment: NavigationFragment,
        minDate: Date?,
        selectedDateType: RouteSelectedDate.RouteSelectedDateType?,
        maxDate: Date?,
        onDateSet: (Date, RouteSelectedDate.RouteSelectedDateType?) -> Unit
    ) {
        // selectedDateType is not passed on: the callback gets it.time as the Date and always null
        // as the type.
        dateTimePicker(fragment.requireContext(), minDate = minDate, maxDate = maxDate) {
            onDateSet(it.time, null)
        }
    }
}

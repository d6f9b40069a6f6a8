/*
 * What the route view model hands its screen: which of the leave-later and arrive-earlier buttons
 * to show, and the date picker to open (the kind of date, leaving or arriving, from the date it
 * starts at, and the latest date the network can search).
 */
package com.calberio.route.ui

import com.calberio.model.core.data.journey.JourneyRequest
import java.util.Date

data class EarlierLaterVisibility(
    val leaveLater: Boolean,
    val arriveEarlier: Boolean,
) {
    val isLeaveLaterVisible: Boolean get() = leaveLater
    val isArriveEarlierVisible: Boolean get() = arriveEarlier
}

data class DatePickerEvent(
    val date: JourneyRequest.RouteDateType,
    val maxDate: Date?,
) {
    val type: JourneyRequest.RouteDateType get() = date
    val maximumDate: Date? get() = maxDate
}

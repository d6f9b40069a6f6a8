/*
 * What the route search toolbar asks of its screen: open the departure, arrival or via picker,
 * remove a via by its index, swap departure and arrival (with the tapped view to animate, or
 * null), open the date options, the journey options or reload, and apply a newly chosen date.
 */
package com.calberio.feature.interop.route

import android.view.View

interface RouteToolbarActions {
    fun onFromClick()
    fun onToClick()
    fun onViaClick()
    fun removeVia(index: Int)
    fun swapFromTo(view: View?)
    fun onDateClick()
    fun onOptionsClick()
    fun onReloadClick()
    fun changeDate(date: RouteSelectedDate)
}

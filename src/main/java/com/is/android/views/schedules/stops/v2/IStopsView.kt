/*
 * The stop areas list as its presenter and adapter drive it: the stop areas found, loading, the
 * search prompt, a search that found nothing, and an error (picture and message).
 */
package com.`is`.android.views.schedules.stops.v2

import com.calberio.instantbase.model.stop.StopArea

interface IStopsView {

    fun showStopAreas(stopsAreas: List<@JvmSuppressWildcards StopArea>)

    fun showLoading()

    fun showEmptySearch()

    fun showEmptySearchResults()

    fun showError(errorImageId: Int?, errorMessageId: Int?)
}

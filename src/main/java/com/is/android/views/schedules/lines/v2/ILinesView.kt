/*
 * What the lines presenter asks of the lines list screen: show the lines, loading, the search
 * prompt, no result, or an error (picture and message); and what it reads back from it, the
 * modes chosen and the network's line filters.
 */
package com.`is`.android.views.schedules.lines.v2

import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes

interface ILinesView {

    fun showLines(lines: List<Line>)

    fun showLoading()

    fun showEmptySearch()

    fun showEmptySearchResults()

    fun showError(errorImageRes: Int?, errorTextRes: Int?)

    fun getSelectedModes(): List<Modes>

    fun getSchedulesFilter(): List<AppNetwork.Layouts.ScheduleLinesFilter>
}

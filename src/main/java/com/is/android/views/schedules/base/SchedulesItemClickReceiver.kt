/*
 * A schedules list that can tell which line, stop area or locality a tapped row shows (null when
 * the row shows none of that kind), so that one click listener serves every row.
 */
package com.`is`.android.views.schedules.base

import android.view.View
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.stop.StopArea
import com.`is`.android.domain.network.location.Locality

interface SchedulesItemClickReceiver {

    fun getStopFromAdapter(view: View): StopArea?

    fun getLineFromAdapter(view: View): Line?

    fun getLocalityFromAdapter(view: View): Locality?
}

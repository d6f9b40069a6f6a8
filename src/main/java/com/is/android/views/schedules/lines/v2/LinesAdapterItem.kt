/*
 * A row of the lines list: a line (type 1) or a recent line (type 2) with its disruption state, a
 * section title (type 10), or one of the list's states (loading 12, search prompt 14, empty
 * search 15) without a line.
 */
package com.`is`.android.views.schedules.lines.v2

import androidx.annotation.StringRes
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.line.LineDisruptionsInfo
import com.`is`.android.views.schedules.base.ScheduleAdapterItem

class LinesAdapterItem @JvmOverloads constructor(
    type: Int,
    val line: Line? = null,
    val disruptions: LineDisruptionsInfo? = null,
    @StringRes title: Int? = null
) : ScheduleAdapterItem(type, title)

/*
 * A row of the stop areas list: a stop area (type 3) or a station (type 4), or one of the list's
 * states (loading 12, search prompt 14, empty search 15) without a stop area.
 */
package com.`is`.android.views.schedules.stops.v2

import com.calberio.instantbase.model.stop.StopArea
import com.`is`.android.views.schedules.base.ScheduleAdapterItem

class StopsAdapterItem @JvmOverloads constructor(
    type: Int,
    val stopArea: StopArea? = null
) : ScheduleAdapterItem(type)

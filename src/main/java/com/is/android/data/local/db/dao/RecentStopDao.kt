/*
 * The stops recently looked up in the schedules, in the table RecentScheduleStop, answered by
 * RecentStopDao_Impl; getAll gives them newest first.
 */
package com.`is`.android.data.local.db.dao

import com.`is`.android.data.local.db.entities.RecentScheduleStop

abstract class RecentStopDao : BaseDao<RecentScheduleStop>() {

    abstract fun getAll(): List<RecentScheduleStop>
}

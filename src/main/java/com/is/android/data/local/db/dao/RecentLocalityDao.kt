/*
 * The localities recently looked up in the schedules, in the table RecentScheduleLocality,
 * answered by RecentLocalityDao_Impl; getAll gives them newest first.
 */
package com.`is`.android.data.local.db.dao

import com.`is`.android.data.local.db.entities.RecentScheduleLocality

abstract class RecentLocalityDao : BaseDao<RecentScheduleLocality>() {

    abstract fun getAll(): List<RecentScheduleLocality>
}

/*
 * The Room database of the schedules' recent items ("recent_schedules.db"): the stops and lines
 * last looked up (RecentScheduleStop, RecentScheduleLine). Its Room implementation is
 * RecentItemsDatabase_Impl; version 1 is the first schema.
 */
package com.`is`.android.data.local.db

import androidx.room.RoomDatabase
import com.`is`.android.data.local.db.dao.RecentLineDao
import com.`is`.android.data.local.db.dao.RecentStopDao

abstract class RecentItemsDatabase : RoomDatabase() {

    abstract fun recentStopDao(): RecentStopDao

    abstract fun recentLineDao(): RecentLineDao

    companion object {
        const val NAME = "recent_schedules.db"
    }
}

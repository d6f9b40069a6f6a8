/*
 * The Room database of the journey repository ("journeys"): the recent journey, the favourite
 * journeys and the lines and stops route searches avoid. Its Room implementation is
 * JourneyDatabase_Impl.
 */
package com.calberio.repository.journey.data.dao

import androidx.room.RoomDatabase

abstract class JourneyDatabase : RoomDatabase() {

    abstract fun recentJourneyDao(): RecentJourneyDao

    abstract fun favoriteJourneyDao(): FavoriteJourneyDao

    abstract fun avoidJourneyDao(): AvoidJourneyDao

    companion object {
        const val NAME = "journeys"
    }
}

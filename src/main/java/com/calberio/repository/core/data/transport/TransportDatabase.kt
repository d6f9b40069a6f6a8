/*
 * The Room database "transport" of the core data layer, at schema version 12: the user's trip
 * planner preferences (table trip_planner), home card settings (table home_settings) and the disruptions the user has seen (table seen_disruption). The migrations listed for the core module bring a
 * database of an older version to the tables of this schema, creating those it lacks, so its rows
 * are kept; a version with no migration (5) is rebuilt empty.
 */
package com.calberio.repository.core.data.transport

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.calberio.repository.core.data.transport.disruptions.DisruptionDao
import com.calberio.repository.core.data.transport.home.HomeSettingsDao
import com.calberio.repository.core.data.transport.trippreferences.TripPlannerDao

abstract class TransportDatabase : RoomDatabase() {

    internal abstract fun tripPlannerDao(): TripPlannerDao

    abstract fun homeSettingsDao(): HomeSettingsDao

    abstract fun disruptionDao(): DisruptionDao

    companion object {
        const val VERSION = 12

        /** The tables of the current schema, as TransportDatabase_Impl creates them. */
        internal val CREATE_TABLES = listOf(
            "CREATE TABLE IF NOT EXISTS `trip_planner` (`database_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`bike_profile` TEXT NOT NULL DEFAULT 'START', `walk_profile` TEXT NOT NULL DEFAULT 'START', " +
                "`walk_more` INTEGER NOT NULL DEFAULT 0, `excluded_modes` TEXT NOT NULL DEFAULT '', " +
                "`show_accessibility` INTEGER NOT NULL DEFAULT 0, `wheelchair_accessible` INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS `home_settings` (`card_id` TEXT NOT NULL, `enabled` INTEGER NOT NULL, " +
                "`position` INTEGER NOT NULL, PRIMARY KEY(`card_id`))",
            "CREATE TABLE IF NOT EXISTS `seen_disruption` (`id` TEXT NOT NULL, `ends_at` INTEGER NOT NULL, PRIMARY KEY(`id`))"
        )

        private fun step(from: Int, to: Int) = object : Migration(from, to) {
            override fun migrate(db: SupportSQLiteDatabase) {
                CREATE_TABLES.forEach(db::execSQL)
            }
        }

        val MIGRATION_2_3 = step(2, 3)
        val MIGRATION_3_4 = step(3, 4)
        val MIGRATION_4_5 = step(4, 5)
        val MIGRATION_6_7 = step(6, 7)
        val MIGRATION_7_8 = step(7, 8)
        val MIGRATION_8_9 = step(8, 9)
        val MIGRATION_9_10 = step(9, 10)
        val MIGRATION_10_11 = step(10, 11)
        val MIGRATION_11_12 = step(11, 12)
    }
}

/*
 * The Room database "favorites_local.db" of the user's favourites: places, lines, schedules,
 * bike-sharing stations and points of interest, one table each, at schema version 10. Each
 * migration moves one version and only adds what that version brought (a table or a column), so
 * favourites stored by an older app are kept.
 */
package com.`is`.android.favorites.repository.local.db

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.`is`.android.favorites.repository.local.db.dao.FavoriteBikeSharingStationDao
import com.`is`.android.favorites.repository.local.db.dao.FavoriteLineDao
import com.`is`.android.favorites.repository.local.db.dao.FavoritePlaceDao
import com.`is`.android.favorites.repository.local.db.dao.FavoritePointOfInterestDao
import com.`is`.android.favorites.repository.local.db.dao.FavoriteScheduleDao

abstract class FavoritesDatabase : RoomDatabase() {

    abstract fun favoritePlaceDao(): FavoritePlaceDao

    abstract fun favoriteLineDao(): FavoriteLineDao

    abstract fun favoriteScheduleDao(): FavoriteScheduleDao

    abstract fun favoriteBikeSharingStationDao(): FavoriteBikeSharingStationDao

    abstract fun favoritePointOfInterestDao(): FavoritePointOfInterestDao

    companion object {
        const val VERSION = 10

        private fun migration(from: Int, vararg statements: String) = object : Migration(from, from + 1) {
            override fun migrate(db: SupportSQLiteDatabase) {
                statements.forEach { db.execSQL(it) }
            }
        }

        /** Version 3: a place the server marks as fixed can no longer be deleted. */
        @JvmStatic
        fun migration2To3(): Migration =
            migration(2, "ALTER TABLE `places` ADD COLUMN `canBeDeleted` INTEGER NOT NULL DEFAULT 1")

        /** Version 4: a place may stand for a point of interest. */
        @JvmStatic
        fun migration3to4(): Migration =
            migration(3, "ALTER TABLE `places` ADD COLUMN `linkedPoiId` TEXT")

        /** Version 5: favourite bike-sharing stations. */
        @JvmStatic
        fun migration4to5(): Migration =
            migration(4, "CREATE TABLE IF NOT EXISTS `bike_sharing_stations` (`id` TEXT NOT NULL, `latLng` TEXT NOT NULL, `name` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`id`))")

        /** Version 6: the brand of a bike-sharing station. */
        @JvmStatic
        fun migration5to6(): Migration =
            migration(5, "ALTER TABLE `bike_sharing_stations` ADD COLUMN `brandId` TEXT")

        /** Version 7: the description of a bike-sharing station. */
        @JvmStatic
        fun migration6to7(): Migration =
            migration(6, "ALTER TABLE `bike_sharing_stations` ADD COLUMN `description` TEXT")

        /** Version 8: favourite points of interest. */
        @JvmStatic
        fun migration7to8(): Migration =
            migration(7, "CREATE TABLE IF NOT EXISTS `points_of_interest` (`poiId` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `address` TEXT NOT NULL, `latLng` TEXT NOT NULL, `subCategoryId` TEXT NOT NULL, `subCategoryLabel` TEXT, `categoryId` TEXT NOT NULL, `categoryLabel` TEXT, `customOrder` INTEGER NOT NULL, PRIMARY KEY(`poiId`))")

        /** Version 9: the sub-category of the point of interest a place stands for. */
        @JvmStatic
        fun migration8to9(): Migration =
            migration(8, "ALTER TABLE `places` ADD COLUMN `linkedPoiSubCategory` TEXT")

        /** Version 10: a label of its own for every favourite line. */
        @JvmStatic
        fun migration9to10(): Migration =
            migration(9, "ALTER TABLE `lines` ADD COLUMN `label` TEXT")
    }
}

/*
 * The Room database of the place search ("SearchPlaces"): the places searched and the lines that
 * serve them. Its Room implementation is SearchDatabase_Impl. Version 1 is the first schema, so
 * there are no migrations yet; the Koin module falls back to recreating the database.
 */
package com.calberio.repository.searchplace.util

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import com.calberio.repository.searchplace.data.PlaceDao

abstract class SearchDatabase : RoomDatabase() {

    abstract fun placeDao(): PlaceDao

    companion object {
        val migrations: Array<Migration> = emptyArray()
    }
}

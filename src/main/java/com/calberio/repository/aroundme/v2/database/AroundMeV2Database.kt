/*
 * The Room database of the around-me map options: the categories' sub-filters (`map_filters`) and
 * the user's map styles and layers (`map_settings`), at schema version 1.
 */
package com.calberio.repository.aroundme.v2.database

import androidx.room.RoomDatabase

abstract class AroundMeV2Database : RoomDatabase() {

    abstract fun aroundMeV2Dao(): AroundMeV2Dao

    companion object {
        const val NAME = "around_me_v2"
        const val VERSION = 1
    }
}

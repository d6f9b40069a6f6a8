/*
 * The Room database "bidatabase.db" of the BI collector: the usage events kept until they are
 * sent (table bi_events), at schema version 1.
 */
package com.calberio.repository.bicollector.data

import androidx.room.RoomDatabase

abstract class BIDatabase : RoomDatabase() {

    abstract fun biDao(): BIDao
}

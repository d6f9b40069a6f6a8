/*
 * The legacy SQLite database of the app ("instant.db"), opened on first use through Contents. Its tables have
 * moved to the Room databases; the helper keeps the file's version so that opening an old install's database
 * succeeds, and creates or upgrades nothing.
 */
package com.`is`.android.data.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class InstantDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) = Unit

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    companion object {
        const val DATABASE_NAME = "instant.db"
        const val DATABASE_VERSION = 1
    }
}

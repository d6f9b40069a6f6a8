/*
 * Exercises the trip planner preferences over a Room TransportDatabase. An in-memory database
 * serves the store, replace and clear steps. A file database, written by hand at version 9, is
 * then opened by Room with the migrations so it reaches the current schema. getTripPlanner is a
 * flow, and each check reads only its first emission, taken after the preceding set call has
 * returned.
 */
package com.calberio.repository.core.transport

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.calberio.model.core.data.journey.Profile
import com.calberio.model.core.data.journey.TripPlanner
import com.calberio.model.core.data.transport.Modes
import com.calberio.repository.core.data.transport.TransportDatabase
import com.calberio.repository.core.data.transport.trippreferences.DefaultTripPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The trip planner preferences kept in the Room database "transport": stored, read back, replaced
 * and cleared; and a database of an older version keeps its planner through the migrations.
 */
@RunWith(RobolectricTestRunner::class)
class TripPreferencesTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun plannerIsStoredReplacedAndCleared() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, TransportDatabase::class.java).build()
        val preferences = DefaultTripPreferences(db)
        // A fresh database holds no planner row, so the first value emitted is null.
        assertNull(preferences.getTripPlanner().first())

        val cyclist = TripPlanner(bikeProfile = Profile.FAST, walkMore = true, excludedModes = listOf(Modes.BUS, Modes.METRO))
        preferences.setTripPlanner(cyclist)
        val wheelchair = TripPlanner(walkProfile = Profile.SLOW, wheelchairAccessible = true, showWheelChairPlaces = true)
        preferences.setTripPlanner(wheelchair)
        // one planner is kept: the second replaces the first
        assertEquals(wheelchair, preferences.getTripPlanner().first())

        // Passing null clears the stored planner rather than storing an empty one, so the next
        // read is null again.
        preferences.setTripPlanner(null)
        assertNull(preferences.getTripPlanner().first())
        db.close()
    }

    @Test
    fun anOlderDatabaseKeepsItsPlannerThroughTheMigrations() = runBlocking {
        val name = "transport-old"
        // Deleting first removes a file left by an earlier run, so the tables and the row are
        // always written afresh.
        context.deleteDatabase(name)
        context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null).use { old ->
            TransportDatabase.CREATE_TABLES.forEach(old::execSQL)
            old.execSQL("INSERT INTO trip_planner (bike_profile, walk_profile, excluded_modes) VALUES (?, ?, ?)",
                arrayOf("VAE", "FAST", "[\"TRAMWAY\"]"))
            // Setting version 9 on the raw SQLite file makes Room treat it as an old database. On
            // open, Room runs the three given migrations in order: 9 to 10, 10 to 11, then 11 to
            // 12.
            old.version = 9
        }
        val db = Room.databaseBuilder(context, TransportDatabase::class.java, name)
            .addMigrations(TransportDatabase.MIGRATION_9_10, TransportDatabase.MIGRATION_10_11, TransportDatabase.MIGRATION_11_12)
            .build()
        // Room opens and migrates the file on this first query. The expected planner shows the
        // stored strings came back as Profile.VAE, Profile.FAST and a list holding Modes.TRAMWAY,
        // with every other field at its default.
        val planner = DefaultTripPreferences(db).getTripPlanner().first()
        assertEquals(TripPlanner(bikeProfile = Profile.VAE, walkProfile = Profile.FAST, excludedModes = listOf(Modes.TRAMWAY)), planner)
        db.close()
    }
}

/*
 * Wraps the home settings DAO of an in-memory TransportDatabase in a data source and a repository,
 * then saves twice and reads back after each save. The linkedMapOf inputs keep insertion order,
 * and results are compared as lists of pairs, so both the card order and each card's flag are
 * checked.
 */
package com.calberio.repository.core.transport

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.calberio.repository.core.data.transport.TransportDatabase
import com.calberio.repository.core.data.transport.home.DefaultHomeSettingsRepository
import com.calberio.repository.core.data.transport.home.HomeSettingsDataSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The home card settings kept in the Room database "transport": none before the user saves, then
 * the saved order and flags; a new save replaces the whole set.
 */
@RunWith(RobolectricTestRunner::class)
class HomeSettingsTest {

    @Test
    fun cardsComeBackInTheSavedOrderAndASaveReplacesThemAll() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Context>(), TransportDatabase::class.java).build()
        val repository = DefaultHomeSettingsRepository(HomeSettingsDataSource(db.homeSettingsDao()))
        // Before any save, the repository answers null rather than an empty map.
        assertNull(repository.getHomeCards())

        repository.updateState(linkedMapOf("ONGOING_TRIPS" to true, "NEWS_FEED" to false, "FAVOURITE_PLACES" to true))
        assertEquals(listOf("ONGOING_TRIPS" to true, "NEWS_FEED" to false, "FAVOURITE_PLACES" to true),
            repository.getHomeCards()!!.toList())

        // The second save drops NEWS_FEED and reorders the rest. The read must not contain the
        // dropped card, so the old set is replaced, not merged.
        repository.updateState(linkedMapOf("FAVOURITE_PLACES" to false, "ONGOING_TRIPS" to true))
        assertEquals(listOf("FAVOURITE_PLACES" to false, "ONGOING_TRIPS" to true), repository.getHomeCards()!!.toList())
        db.close()
    }
}

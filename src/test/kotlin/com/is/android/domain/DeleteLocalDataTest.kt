/*
 * Verifies that the combined delete-local-data use case empties the search history and removes
 * downloaded plan files. It runs under Robolectric, with an in-memory Room database bound into the
 * app's Koin graph. The test seeds two recent places and a file in the plans folder, runs the use
 * case, then expects an empty recents list and no file. Teardown closes the database and clears
 * static singletons that later tests would otherwise reuse.
 */
package com.`is`.android.domain

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.calberio.feature.transport.networkplans.domain.DefaultDeleteAllPlansUseCase
import com.calberio.maps.model.LatLng
import com.calberio.model.search.data.SearchPlace
import com.calberio.repository.core.data.transport.networkplans.NetworkPlanRepository
import com.calberio.repository.searchplace.data.PlaceRepository
import com.calberio.repository.searchplace.util.SearchDatabase
import com.calberio.search.domain.AddPlaceLocalUseCase
import com.calberio.search.domain.DefaultDeleteSearchHistoryUseCase
import com.calberio.search.domain.GetRecentItemsLocalUseCase
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/**
 * Deleting the user's local data (on sign-out and on an environment switch) with the program's Koin
 * parts: the places searched before and the network plans downloaded to the device are gone.
 */
@RunWith(RobolectricTestRunner::class)
class DeleteLocalDataTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * allowMainThreadQueries lets the Room calls run on the test thread instead of being rejected.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, SearchDatabase::class.java).allowMainThreadQueries().build()

    /** The favourites manager (which the history's source holds) and its alerting client are process-wide: forget them. */
    @After
    fun close() {
        db.close()
        listOf(FavoritesManager::class.java, AlertingManager::class.java).forEach {
            // Reflection sets each class's static instance field to null, so the next access
            // builds a fresh object.
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    private fun place(id: String, name: String) = SearchPlace(id = id, gisTypeId = id, name = name, city = "Valmont",
        postalCode = null, latLng = LatLng(45.76, 4.84), type = "STOP_AREA", place = SearchPlace.PlaceType.STOPAREA)

    @Test
    fun theSearchHistoryAndThePlansAreDeleted() = runBlocking {
        // Binds this test's database into the running Koin context, so the PlaceRepository fetched
        // next is built over it.
        loadKoinModules(module { single { db } })
        val koin = GlobalContext.get()
        val history = koin.get<PlaceRepository>()
        AddPlaceLocalUseCase(history)(place("SA01", "Gare Centrale"))
        AddPlaceLocalUseCase(history)(place("SA05", "Université"))
        val recent = GetRecentItemsLocalUseCase(history)
        // Adding a place may finish after the call returns, so this polls up to 50 times at 20 ms,
        // about one second in all, until both places are listed; the assertion below fails if they
        // never are.
        for (attempt in 1..50) if (recent().size < 2) Thread.sleep(20)
        assertEquals(setOf("Gare Centrale", "Université"), recent().map { it.name }.toSet())
        val plan = DefaultDeleteAllPlansUseCase.plansFolder(context).resolve("plan-reseau.pdf")
        plan.parentFile!!.mkdirs()
        plan.writeText("%PDF-1.4")

        // Favourites and profiles are passed as null; only the history and plans outcomes are
        // checked afterwards.
        DefaultDeleteLocalDataUseCase(
            deleteFavoritesUseCase = null,
            deleteAllProfiles = null,
            deleteSearchHistoryUseCase = DefaultDeleteSearchHistoryUseCase(history),
            deleteAllPlansUseCase = DefaultDeleteAllPlansUseCase(context, koin.get<NetworkPlanRepository>(), koin.get())
        )()

        assertEquals(emptyList<Any>(), recent())
        assertFalse(plan.exists())
    }
}

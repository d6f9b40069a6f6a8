/*
 * Starts a StubServer, saves its address, reruns the application's onCreate, and forces a fresh
 * network fetch before building the header. The categories come from GetAroundMeCategoriesUseCase
 * and are wrapped in CategoryItem, the header's model. The test then adds a mode and an operator
 * to AppNetworkManager's network. It checks that the rebuilt header is unchanged both in its items
 * and under isTheSameAs and hasTheSameContentAs.
 */
package com.calberio.homearoundme

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.homearoundme.data.model.aroundme.list.category.CategoryItem
import com.calberio.homearoundme.domain.GetAroundMeCategoriesUseCase
import com.calberio.model.core.data.layouts.ProximityFilters.Category
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Modes
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The around-me list's header holds the categories of the network the stub
 * backend serves (its line modes and its operators' services), in order and unselected; a mode
 * and an operator type that name no category add none.
 */
@RunWith(RobolectricTestRunner::class)
class AroundMeCategoriesTest {

    /**
     * Nullable, so stop still runs when the test fails before the server is created.
     */
    private var server: StubServer? = null

    @After
    fun stop() {
        server?.close()
    }

    @Test
    fun theHeaderListsTheNetworksCategoriesUnselected() {
        val context: Context = ApplicationProvider.getApplicationContext()
        server = StubServer()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server!!.url).commit()
        (context as android.app.Application).onCreate()
        // fresh bypasses any cached value and fetches from the stub, so the use case below works
        // on its network.
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }

        val header = CategoryItem(GlobalContext.get().get<GetAroundMeCategoriesUseCase>()())
        assertEquals(listOf(Category.PUBLICTRANSPORT, Category.BUS, Category.TRAM, Category.METRO, Category.BIKE, Category.KICKSCOOTER,
            Category.CARSHARING, Category.RIDESHARING, Category.TOD), header.items.map { it.category })
        // Each item's position equals its index, from 0 for PUBLICTRANSPORT up to 8 for TOD.
        assertEquals(header.items.indices.toList(), header.items.map { it.position })
        // A null selectedState stands for unselected.
        assertTrue(header.items.all { it.selectedState == null })

        // walking and an operator of an unknown kind give no chip
        val manager = GlobalContext.get().get<AppNetworkManager>()
        // The manager's network is replaced by a copy with WALK added and a TAXIPHONE operator;
        // the second use-case call sees this replacement.
        manager.network = manager.network.let { network ->
            network.copy(modes = network.modes + Modes.WALK,
                brands = network.brands + ("TAXI" to AppNetwork.Operator(id = "TAXI", name = "Taxi Val", type = "TAXIPHONE")))
        }
        val again = CategoryItem(GlobalContext.get().get<GetAroundMeCategoriesUseCase>()())
        assertEquals(header.items.map { it.category }, again.items.map { it.category })
        // Both the identity comparison and the content comparison of the two headers must hold.
        assertTrue(header.isTheSameAs(again) && header.hasTheSameContentAs(again))
    }
}

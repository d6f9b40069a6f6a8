/*
 * Builds the first disruption board's use case from repositories wired to a StubServer and checks
 * the rows it yields. The Koin network manager is set to id 1. Disruptions come through the v3
 * API, lines come through LineManager, and favourites come from an in-memory HeldFavorites holding
 * T1. All coroutine work runs on Unconfined dispatchers, so the call completes inside runBlocking.
 * The current and future lists are each expected to hold the favourite row at index 1, then one
 * lines-flow row per mode; the current list ends with the bus search item.
 */
package com.`is`.android.domain.disruptions.boards

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.repository.core.data.transport.disruptions.DefaultDisruptionRepository
import com.calberio.repository.core.data.transport.disruptions.RemoteDisruptionDataSource
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.data.disruptions.boards.BoardsRepository
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.domain.network.location.line.LineManager
import com.`is`.android.domain.usecases.lines.GetAllLinesUseCase
import com.`is`.android.favorites.repository.local.db.entity.FavoriteLine
import com.`is`.android.views.disruptions.states.factory.DisruptionsBoardStatesAdapterItemFactory
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesBusSearchAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesFavLineDisruptionsAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLinesFlowAdapterItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The first board: the light board of the stub backend mapped against the network's lines, with the user's
 * favourite lines first, into the rows of the current and future lists.
 */
@RunWith(RobolectricTestRunner::class)
class BoardUseCaseTest {

    private val server = StubServer()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val retrofit = Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
        .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
        .client(OkHttpClient()).build()
    /**
     * Unconfined for every dispatcher runs each context switch inline on the calling thread, so no
     * extra thread or test dispatcher is involved.
     */
    private val dispatchers = CoroutinesDispatcherProvider(Dispatchers.Unconfined, Dispatchers.Unconfined, Dispatchers.Unconfined)

    @After
    fun tearDown() = server.close()

    /** Each flow row's lines as line id to the id of the disruption its badge shows. */
    private fun List<DisruptionsStatesAdapterInterface>.flows() = filterIsInstance<DisruptionsStatesLinesFlowAdapterItem>()
        .map { flow -> flow.lines.map { it.line.id to it.disruption?.id } }

    @Test
    fun boardShowsTheFavouriteThenTheLinesOfEachModeWithTheirDisruptions() = runBlocking {
        val koin = GlobalContext.get()
        val networks = koin.get<AppNetworkManager>()
        // copy replaces only the id, keeping the other fields of the network the manager already
        // holds; the disruption and board repositories below are given this same manager.
        networks.network = networks.network.copy(id = 1)
        val service = retrofit.create(InstantCoreService::class.java)
        val disruptions = DefaultDisruptionRepository(
            koin.get(), RemoteDisruptionDataSource(retrofit.create(InstantCoreServiceV3::class.java), networks)
        )
        val favorites = HeldFavorites(listOf(FavoriteLine().also { it.id = "T1" }))
        // Lines are read through LineManager over the same stub-backed service the board
        // repository uses.
        val allLines = GetAllLinesUseCase(LineManager(service), PreferenceManager.getDefaultSharedPreferences(context), false, dispatchers)
        val board = BoardUseCase(
            disruptions, BoardsRepository(service, networks), DisruptionsBoardStatesAdapterItemFactory(), favorites,
            koin.get(), allLines
        )

        // The cast fails the test with a ClassCastException if the use case returns anything but
        // Result.Success.
        val rows = (board(dispatchers, context) as Result.Success).data
        // Now: the favourite T1 with its works, the metro A undisrupted, the tram T1 disrupted; no train line.
        val favourite = rows.currentWarningDisruptions[1] as DisruptionsStatesFavLineDisruptionsAdapterItem
        assertEquals("T1" to listOf("D1"), favourite.line.id to favourite.disruptions!!.map { it.id })
        assertEquals(listOf(listOf("A" to null), listOf("T1" to "D1")), rows.currentWarningDisruptions.flows())
        // The bus search item is compared as a single object, so it must be the very last row of
        // the current list.
        assertEquals(DisruptionsStatesBusSearchAdapterItem, rows.currentWarningDisruptions.last())
        // To come: the bus 12 diversion is not on the metro or tram; T1's favourite row has nothing.
        assertEquals(listOf(listOf("A" to null), listOf("T1" to null)), rows.futureWarningDisruptions.flows())
        // An empty list, not null, is expected: the favourite row is present in the future list
        // even when T1 has nothing to come.
        assertEquals(emptyList<String>(),
            (rows.futureWarningDisruptions[1] as DisruptionsStatesFavLineDisruptionsAdapterItem).disruptions!!.map { it.id })
    }
}

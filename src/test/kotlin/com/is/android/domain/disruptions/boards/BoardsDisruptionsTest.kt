/*
 * Tests BoardsLinesV2UseCase, the Compose disruption board, over a Retrofit service bound to a
 * StubServer. The board helper sets the Koin network manager to id 1 and builds the use case with
 * the given favourite line ids held in memory. Each test then calls the use case with Unconfined
 * dispatchers and a number: with 0 the tests expect every line in each period, with 1 only the
 * disrupted lines. Each item carries a current or future flag, which the tiles helper uses to
 * split items into line-to-disruption pairs. A third test closes the server first and expects a
 * NetworkCallException.
 */
package com.`is`.android.domain.disruptions.boards

import com.calberio.core.R
import com.calberio.core.utilities.result.Result
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.NetworkCallException
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem
import com.`is`.android.data.disruptions.boards.BoardsRepository
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.domain.disruptions.boards.v2.BoardsLinesV2UseCase
import com.`is`.android.domain.disruptions.boards.v2.DisruptionsItemsBuilder
import com.`is`.android.favorites.repository.local.db.entity.FavoriteLine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Compose disruption board built by its use cases against the stub backend: every line of the
 * network with its disruption of each period, only the disrupted lines, and a backend that is gone.
 */
@RunWith(RobolectricTestRunner::class)
class BoardsDisruptionsTest {

    private val server = StubServer()
    private val service: InstantCoreService = Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
        .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
        .client(OkHttpClient()).build().create(InstantCoreService::class.java)
    private val dispatchers = CoroutinesDispatcherProvider(Dispatchers.Unconfined, Dispatchers.Unconfined, Dispatchers.Unconfined)

    /** The board's use case for a user whose favourite lines have these ids. */
    private fun board(vararg favoriteLineIds: String): BoardsLinesV2UseCase {
        val networks = GlobalContext.get().get<AppNetworkManager>()
        // copy changes only the id; the network manager is taken from the global Koin context, so
        // this setting is shared with anything else that reads it.
        networks.network = networks.network.copy(id = 1)
        val favorites = favoriteLineIds.map { id -> FavoriteLine().also { it.id = id } }
        return BoardsLinesV2UseCase(BoardsRepository(service, networks), DisruptionsItemsBuilder(HeldFavorites(favorites)))
    }

    @After
    fun tearDown() {
        server.close()
    }

    /** Line id to the id of the disruption its tile shows (null: not disrupted), in board order. */
    private fun List<BoardDisruptionItem>.tiles(current: Boolean) = filter { it.isCurrent() == current }
        .filterIsInstance<BoardDisruptionItem.Line>().map { it.disruption.line.id to it.disruption.disruption?.id }

    @Test
    fun boardListsEveryLineWithItsDisruptionOfEachPeriod() = runBlocking {
        val items = (board("T1")(dispatchers, 0) as Result.Success).data
        assertEquals(
            listOf("A" to null, "T1" to "D1", "12" to null, "34" to null, "TAD" to null), items.tiles(current = true)
        )
        assertEquals(
            listOf("A" to null, "T1" to null, "12" to "D2", "34" to null, "TAD" to null), items.tiles(current = false)
        )
        // The favourite T1 comes first with its disruption of now; it has none to come.
        val current = items.filter { it.isCurrent() }
        // In the current list, index 1 is the favourite T1 row and index 2 is the all-lines
        // section header that follows it.
        assertEquals(listOf("D1"), (current[1] as BoardDisruptionItem.FavoriteLine).disruptions.map { it.id })
        assertEquals(R.string.disruptions_board_lines_all, (current[2] as BoardDisruptionItem.Section).nameRes)
        // In the future list, the favourite's place is taken by a NoDisruption item, since T1 has
        // nothing to come.
        assertTrue(items.filter { !it.isCurrent() }[1] is BoardDisruptionItem.NoDisruption)
    }

    @Test
    fun disruptionsOnlyKeepsTheDisruptedLinesOfEachPeriod() = runBlocking {
        val items = (board()(dispatchers, 1) as Result.Success).data
        assertEquals(listOf("T1" to "D1"), items.tiles(current = true))
        // With no favourite ids passed, index 1 is a NoFavorite item instead of a favourite row.
        assertTrue(items[1] is BoardDisruptionItem.NoFavorite)
        assertEquals(listOf("12" to "D2"), items.tiles(current = false))
    }

    @Test
    fun aBackendThatIsGoneIsANetworkError() = runBlocking {
        server.close()
        // Polls until a socket connection to the server's port fails, so the port is known to be
        // closed before the board is requested.
        MenuTestApp.until { runCatching { java.net.Socket("127.0.0.1", server.port).close() }.isFailure }
        val result = board()(dispatchers, 0)
        assertTrue((result as Result.Error).exception is NetworkCallException)
    }
}

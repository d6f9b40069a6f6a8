/*
 * Two Robolectric tests of BI tagging. The first builds its own BIRepository over an in-memory
 * Room database and a Retrofit BIService on a loopback base URL. It wires a BIDelegate into an
 * SDKTagManager, tags one event, opts out and tags another. It then checks that only the first
 * event was stored, without its null tag, and that the unique worker request is enqueued. The
 * second uses the global Koin graph: no BI delegate resolves until the network gets the ENABLE_BI
 * option, two tagged events are then stored, and one direct run of CoroutineBIWorker empties the
 * store.
 */
package com.calberio.bicollector

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import android.content.SharedPreferences
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import com.calberio.bicollector.worker.CoroutineBIWorker
import com.calberio.sdktagmanager.SDKTagDelegate
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import java.util.UUID
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.calberio.bicollector.usecases.SendTagsBIUseCase
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.bicollector.BIRepository
import com.calberio.repository.bicollector.api.BIService
import com.calberio.repository.bicollector.data.BIDatabase
import com.calberio.repository.bicollector.datasources.BIOnlineDataSource
import com.calberio.repository.bicollector.datasources.BiLocalDataSource
import com.calberio.sdktagmanager.DefaultSDKTagDelegate
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.tags.BaseTag
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/** Analytics tagging through BI: a tagged event is kept in the BI store for the periodic worker; none once opted out. */
@RunWith(RobolectricTestRunner::class)
class BIDelegateTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("bi-test", Context.MODE_PRIVATE)
    /**
     * Main-thread queries are allowed so that reads through biDao() from the test thread are not
     * refused by Room; the database is closed after each test.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, BIDatabase::class.java).allowMainThreadQueries().build()
    /**
     * Only id, position and bounds are given, so the network carries whatever options AppNetwork
     * defaults to.
     */
    private val network = object : AppNetworkManager {
        override var network = AppNetwork(id = 1, position = LatLng(45.76, 4.84),
            bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)))
    }
    /**
     * The local source reads and writes the in-memory database that the assertions inspect through
     * db.biDao().
     */
    private val repository = BIRepository(
        BIOnlineDataSource(network, Retrofit.Builder().baseUrl("http://127.0.0.1:9/").build().create(BIService::class.java)),
        BiLocalDataSource(db.biDao()))

    @After
    fun close() = db.close()

    @Test
    fun taggedEventsAreKeptForTheWorkerUntilTheUserOptsOut() = runBlocking {
        // The user accepted BI on the privacy screen, which records the answer.
        prefs.edit().putBoolean(SDKTagManager.BI_EXPLICIT_ANSWER, true).commit()
        val workManager = WorkManager.getInstance(context)
        // The delegate and the DefaultSDKTagDelegate both get the prefs holding the answer written
        // above, and the WorkManager whose unique work is checked at the end.
        val delegate = BIDelegate(context, SendTagsBIUseCase(repository), DefaultSDKTagDelegate(context, prefs), prefs, workManager)
        // The BI delegate is the only one given; the first and third arguments are null.
        val manager = SDKTagManager(null, delegate, null)

        manager.track("VIEW_PLACE") {
            // The tag with a null value must be left out of the stored JSON, while placeId is
            // kept.
            tags = listOf(BaseTag("placeId", "SA01"), BaseTag("mode", null))
            bi { }
        }
        // Polls at most 50 times with 40 ms sleeps, about two seconds, until the first event is
        // stored, so opting out does not overtake that write. It never fails by itself; the
        // single() below does.
        repeat(50) { if (repository.pendingEvents() == 0) Thread.sleep(40) }
        manager.optOut()
        manager.track("VIEW_JOURNEY") { bi { } }
        // A fixed wait gives any write of the post-opt-out event time to land; there is no count
        // change to poll for, because the expected count stays one.
        Thread.sleep(200)

        // single() fails if the opted-out event was stored as well, or if nothing was stored.
        val stored = db.biDao().oldest(10).single()
        assertEquals("VIEW_PLACE", stored.event)
        assertTrue(stored.tags, stored.tags.contains("\"placeId\":\"SA01\"") && !stored.tags.contains("\"mode\""))
        // The unique work name must match the one the delegate enqueues; ENQUEUED shows it was
        // scheduled and has not yet run.
        val work = workManager.getWorkInfosForUniqueWork("bi-worker-request").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
    }

    /**
     * BI from the program: on a network whose options turn BI on, the app's tag manager has a BI
     * delegate; the events it tags are kept, and the BI worker sends them to the server (the stub
     * backend), leaving none behind. On a network without BI there is no BI delegate.
     */
    @Test
    fun onABINetworkTheAppsWorkerSendsTaggedEventsToTheServer() = runBlocking {
        // The global Koin graph is used here, not the objects built in this class's fields.
        val koin = GlobalContext.get()
        koin.get<SharedPreferences>().edit().putBoolean(SDKTagManager.BI_EXPLICIT_ANSWER, true).commit()
        // Before the option is set, resolving the named BI delegate throws, and runCatching turns
        // that into a failure.
        assertTrue(runCatching { koin.get<SDKTagDelegate>(named(SDKTagManager.biDelegateName)) }.isFailure)
        val networks = koin.get<AppNetworkManager>()
        // copy keeps the rest of the current network and replaces its options with ENABLE_BI set
        // to 1.
        networks.network = networks.network.copy(options = listOf(AppNetwork.Option.IntOption("ENABLE_BI", 1)))
        val manager = koin.get<SDKTagManager>()
        val repository = koin.get<BIRepository>()

        manager.track("VIEW_LINE") { tags = listOf(BaseTag("lineId", "L2")); bi { } }
        manager.track("VIEW_STOP") { tags = listOf(BaseTag("stopId", "SA01")); bi { } }
        // Same two-second polling bound as the first test, waiting for both events before the
        // count is asserted.
        repeat(50) { if (repository.pendingEvents() < 2) Thread.sleep(40) }
        assertEquals(2, repository.pendingEvents())

        // One run of the app's BI worker (WorkManager does not schedule work under Robolectric).
        val done = SettableFuture.create<Void>().apply { set(null) }
        // Built by hand: random id, empty input, no tags, zero counters, synchronous executors,
        // and progress and foreground updaters that return a future already completed with null,
        // so any call the worker makes to them finishes at once.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            SynchronousExecutor(), WorkManagerTaskExecutor(SynchronousExecutor()), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> done }, { _, _, _ -> done })
        // doWork is called directly, so its result and the store can be checked as soon as it
        // returns.
        assertEquals(ListenableWorker.Result.success(), CoroutineBIWorker(context, params).doWork())
        assertEquals(0, repository.pendingEvents())
    }
}

/*
 * Runs CheckDataWorker twice against a stub server, reached through a Retrofit
 * InstantCoreServiceV3 that Koin wraps in CheckDataUseCase. The first run's output lists at least
 * the LINES and LAYOUT kinds as outdated, and the worker's preferences file is snapshotted. After
 * the server is closed, the second run returns failure and the file must equal the snapshot.
 */
package com.`is`.android.views

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.calberio.repository.StubServer
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.repository.core.data.checkdata.CheckDataRepository
import com.calberio.repository.core.data.checkdata.CheckDataSource
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.`is`.android.domain.usecases.CheckDataUseCase
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's data check at start (CheckDataWorker over CheckDataUseCase) against the stub backend: a
 * first start holds no version, so every kind is outdated and the server's versions are kept; a
 * check that gets no answer fails and leaves the kept versions as they were.
 */
@RunWith(RobolectricTestRunner::class)
class CheckDataWorkerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Builds a worker by hand, outside WorkManager, with synchronous executors so doWork runs to
     * its end on the calling thread.
     */
    private fun worker(): CheckDataWorker {
        // An already completed future lets the progress and foreground callbacks return at once.
        val done = SettableFuture.create<Void>().apply { set(null) }
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            SynchronousExecutor(), WorkManagerTaskExecutor(SynchronousExecutor()), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> done }, { _, _, _ -> done })
        return CheckDataWorker(context, params)
    }

    @Test
    fun firstCheckKeepsServerVersionsAndAFailedCheckKeepsThemAsTheyWere() = runBlocking {
        val server = StubServer()
        // The base URL ends in a slash, which Retrofit needs for relative endpoint paths.
        val service = Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .build().create(InstantCoreServiceV3::class.java)
        // A factory gives a new use case at each lookup, and get() takes CheckDataSource's second
        // argument from the app's Koin.
        loadKoinModules(module { factory { CheckDataUseCase(CheckDataRepository(CheckDataSource(service, get()))) } })

        val first = worker().doWork()
        // The !! fails the test if the output lacks the outdated key.
        val outdated = first.outputData.getStringArray(CheckDataWorker.KEY_OUTDATED)!!.toList()
        // containsAll leaves room for other kinds in the list.
        assertTrue(outdated.containsAll(listOf("LINES", "LAYOUT")))
        val prefs = context.getSharedPreferences(CheckDataWorker.PREFERENCES, Context.MODE_PRIVATE)
        // toMap copies the entries, so the later comparison is against the state after the first
        // run.
        val kept = prefs.all.toMap()

        // With the server closed, the second check gets no answer.
        server.close()
        // Failure with empty output data compares equal to Result.failure().
        assertEquals(ListenableWorker.Result.failure(), worker().doWork())
        assertEquals(kept, prefs.all.toMap())
    }
}

package com.calberio.repository.journey.data

import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.route.flextime.FlextimeRepository
import com.calberio.repository.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * J19's suggestion, worked out from the journey planner (the stub's timetable at 08:00: the tram
 * T1 leaves Gare Centrale at 08:05, 08:13...): leaving now means waiting 5 min at the stop, so the
 * suggestion is to leave at 08:05; a trip with no ride to wait for, or planned for later, has none.
 */
@RunWith(RobolectricTestRunner::class)
class FlextimeRepositoryTest {

    private val server = StubServer(mapOf("STUB_CLOCK" to "08:00"))

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun stop() = server.close()

    @Test
    fun leavingWhenTheTramComesSavesTheWait() {
        val flextime = GlobalContext.get().get<FlextimeRepository>()

        val suggestion = runBlocking { flextime.getJourneyFlextime(true, 45.7600, 4.8400, 45.7700, 4.8560) }
        val found = (suggestion as Result.Success).data
        assertEquals("08:05", SimpleDateFormat("HH:mm", Locale.US).format(found.suggestedTime))
        assertEquals(5, found.savedTimesInMins)

        // a walk within the same stop area: no ride to wait for
        assertNull(runBlocking { flextime.getJourneyFlextime(true, 45.7600, 4.8400, 45.7602, 4.8402) })
        // a trip planned for later: its date is not given, no answer
        assertNull(runBlocking { flextime.getJourneyFlextime(false, 45.7600, 4.8400, 45.7700, 4.8560) })
    }
}

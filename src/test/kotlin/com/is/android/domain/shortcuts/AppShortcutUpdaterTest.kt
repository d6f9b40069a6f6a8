/*
 * Builds the layouts chain by hand on the StubServer, with a Retrofit service under its
 * InstantCore/v3 path. It then runs the updater once and compares the launcher's dynamic shortcuts
 * with the layout it emitted.
 */
package com.`is`.android.domain.shortcuts

import android.content.Context
import androidx.core.content.pm.ShortcutManagerCompat
import com.calberio.core.utilities.option.orNull
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.repository.core.layouts.data.LayoutsRemoteDataSource
import com.calberio.repository.core.layouts.data.LayoutsRepository
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The layout the stub backend gives goes through the layouts repository to the updater, which
 * publishes each of its shortcuts as a dynamic launcher shortcut, named after its action's class
 * (a deep link, the schedules selection, the ticket purchase): none replaces another.
 */
@RunWith(RobolectricTestRunner::class)
class AppShortcutUpdaterTest {

    private val server = StubServer()

    @After
    fun stop() = server.close()

    @Test
    fun publishesTheLayoutsShortcuts() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val service = Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .build().create(InstantCoreServiceV3::class.java)
        // The network manager is taken from the global Koin context; every other piece of the
        // chain is built here.
        val remote = LayoutsRemoteDataSource(service, GlobalContext.get().get<AppNetworkManager>())
        // A separate preferences file name keeps this repository's preferences apart from the
        // default ones.
        val repository = LayoutsRepository(remote, app.getSharedPreferences("layouts-test", Context.MODE_PRIVATE))

        // The updater is called with the context and returns a flow; first() waits for its first
        // layout, and the assertions below expect the shortcuts published by then.
        val layout = AppShortcutUpdater(repository, Gson())(app).first()

        // Labels are sorted so the check does not depend on the order the shortcuts were published
        // in.
        val published = ShortcutManagerCompat.getDynamicShortcuts(app).map { it.shortLabel.toString() }.sorted()
        // Equal counts mean each shortcut of the layout got its own entry, none dropped or
        // overwritten by a shared id.
        assertEquals(layout.appShortcuts.orNull()!!.size, published.size)
        assertEquals(listOf("Itinerary", "Schedules", "Tickets"), published)
        assertEquals(listOf("BuyTicket", "Deeplink", "SelectSchedules"), ShortcutManagerCompat.getDynamicShortcuts(app).map { it.id }.sorted())
    }
}

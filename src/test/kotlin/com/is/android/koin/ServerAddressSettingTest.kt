/*
 * Points the default preferences' server address at a local stub server, resolves
 * InstantCoreService from Koin, and checks that its QR code call reaches that stub. A known stop
 * point code comes back as a schedules action for the same stop, and an unknown code gets an HTTP
 * 404.
 */
package com.`is`.android.koin

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.repository.StubServer
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.data.remote.request.QRCodeActionRequest
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.RobolectricTestRunner

/**
 * The app's Retrofit clients (remoteDataSourceModule in the Application's Koin) call the server
 * that the address setting names: a scanned stop point resolves to its next departures, an unknown
 * code is refused.
 */
@RunWith(RobolectricTestRunner::class)
class ServerAddressSettingTest {

    private val server = StubServer()
    /**
     * A plain OkHttpClient is offered as a Koin single, loaded only just before the service is
     * resolved.
     */
    private val client = module { single { OkHttpClient() } }

    @After
    fun stop() {
        // The module is unloaded before the server closes, so later tests see the Koin graph
        // without this client.
        unloadKoinModules(client)
        server.close()
    }

    @Test
    fun qrCodeResolvedOnTheConfiguredServer() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The address is written before the module is loaded and the service is resolved, so the
        // service is built on the stub's URL.
        PreferenceManager.getDefaultSharedPreferences(context).edit { putString(PREF_SERVER_ADDRESS, server.url) }
        loadKoinModules(client)
        val service = getKoin().get<InstantCoreService>()

        // The !! fails the test if the answer carries no body.
        val action = service.getQRCodeAction(1, QRCodeActionRequest("SP:SA03:A:O")).body()!!.action
        assertEquals("STOPPOINTS_ID_SCHEDULES" to "SP:SA03:A:O", action.action to action.stopPointId)
        // Only the status code is read for the unknown code.
        assertEquals(404, service.getQRCodeAction(1, QRCodeActionRequest("nowhere")).code())
    }
}

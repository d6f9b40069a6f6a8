package com.calberio.repository.core

import android.app.Application
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.result.Result
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.token.DefaultTokenRepository
import com.calberio.repository.core.data.token.TokenRepository
import com.dropbox.android.external.store4.ExperimentalStoreApi
import com.dropbox.android.external.store4.fresh
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.RobolectricTestRunner

/**
 * Keycloak tokens: with the network's Keycloak sign-in, the app's Koin graph gives the
 * Keycloak token repository on the server address setting; the login page's authorization code
 * signs the user in, the token is renewed, and a used refresh token is refused.
 */
@RunWith(RobolectricTestRunner::class)
class KeycloakTokensTest {

    private val server = StubServer()
    private val network = module {
        single<AppNetworkManager> {
            object : AppNetworkManager {
                override var network = AppNetwork(1, position = LatLng(45.76, 4.84),
                    bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)))
            }
        }
    }

    @After
    fun stop() {
        unloadKoinModules(network)
        server.close()
    }

    @OptIn(ExperimentalStoreApi::class)
    @Test
    fun signInWithCodeThenRenew() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        PreferenceManager.getDefaultSharedPreferences(context).edit { putString(PREF_SERVER_ADDRESS, server.url) }
        context.onCreate()  // the app started again on the test's server (its start already made the tokens)
        loadKoinModules(network)
        val tokens = getKoin().get<TokenRepository>() as DefaultTokenRepository
        assertFalse(tokens.hasConnectedUser())

        // what the login web page does: the user's login and password, the code handed back at the redirect URL
        val page = OkHttpClient().newCall(Request.Builder()
            .url(server.url + "kas/v1/networks/1/login/authorize")
            .post(FormBody.Builder().add("username", "alex.martin@valmont.example").add("password", "valmont2025")
                .add("redirect_uri", context.getString(R.string.keycloak_redirect_url)).build())
            .build()).execute().body!!.string()
        val code = Regex("code=([0-9a-f]+)").find(page)!!.groupValues[1]

        val first = (tokens.login(code) as Result.Success).data
        assertTrue(tokens.hasConnectedUser())
        assertTrue(tokens.login(code) is Result.Error)  // a code serves once

        val renewed = tokens.userToken.fresh(first.refreshToken) as Option.Some
        assertNotEquals(first.accessToken, renewed.value.accessToken)
        assertTrue(runCatching { tokens.userToken.fresh(first.refreshToken) }.isFailure)
    }
}

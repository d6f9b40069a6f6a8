package com.calberio.core.okhttpclients

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.data.session.UserSession
import com.calberio.core.okhttpclients.interceptors.BiInterceptor
import com.calberio.core.okhttpclients.interceptors.GatewayApiInterceptor
import com.calberio.core.okhttpclients.interceptors.TokenAuthenticator
import com.calberio.core.okhttpclients.interceptors.TokenInterceptor
import com.calberio.core.util.InvalidRefreshTokenException
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.option.none
import com.calberio.core.utilities.option.some
import com.calberio.model.core.data.token.AppToken
import com.calberio.model.core.data.token.UserToken
import com.calberio.repository.core.api.AuthorizationType
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.repository.core.data.token.local
import com.calberio.repository.core.okhttpclients.interceptors.BasicInterceptor
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.dropbox.android.external.store4.ExperimentalStoreApi
import com.dropbox.android.external.store4.ResponseOrigin
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreRequest
import com.dropbox.android.external.store4.StoreResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Requests go through the app's OkHttp client (basic, BI and token interceptors, gateway key,
 * token authenticator) to a local HTTP server, which answers 401 to make the authenticator renew
 * the user token, and twice 401 to make it sign the user out.
 */
@RunWith(RobolectricTestRunner::class)
class DefaultOkHttpClientTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer()

    /** Tokens kept on the device, as the token repository's disk would keep them. */
    private val kept = MutableStateFlow<Map<String, Option<UserToken>>>(
        mapOf(local() to UserToken("old-access", "Bearer", "refresh-1").some())
    )

    /**
     * The token repository as the app's would answer (kept tokens on the device, renewal by refresh
     * token). Store 4's StoreBuilder cannot run on this Kotlin runtime, so the two stores answer
     * their requests directly.
     */
    private val repository = object : TokenRepository {
        override val userToken = object : Store<String, Option<UserToken>> {
            override fun stream(request: StoreRequest<String>): Flow<StoreResponse<Option<UserToken>>> = flow {
                if (request.key == local()) {
                    emit(StoreResponse.Data(kept.value[local()] ?: none(), ResponseOrigin.SourceOfTruth))
                } else {
                    // A refresh token buys a new access token, which becomes the kept one.
                    val renewed = UserToken("new-access", "Bearer", "refresh-2").some()
                    kept.value = kept.value + (local() to renewed)
                    emit(StoreResponse.Data(renewed, ResponseOrigin.Fetcher))
                }
            }

            override suspend fun clear(key: String) {
                kept.value = kept.value - key
            }

            @ExperimentalStoreApi
            override suspend fun clearAll() {
                kept.value = emptyMap()
            }
        }

        override val publicToken = object : Store<Unit, AppToken> {
            override fun stream(request: StoreRequest<Unit>): Flow<StoreResponse<AppToken>> =
                flowOf(StoreResponse.Data(AppToken("public-access", "Bearer"), ResponseOrigin.Fetcher))

            override suspend fun clear(key: Unit) = Unit

            @ExperimentalStoreApi
            override suspend fun clearAll() = Unit
        }
    }

    private lateinit var client: OkHttpClient

    @Before
    fun setUp() {
        server.start()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        client = DefaultOkHttpClient(
            flipperHttpLoggingInterceptor = null,
            httpLoggingInterceptor = HttpLoggingInterceptor(),
            tokenAuthenticator = TokenAuthenticator(repository, context),
            basicInterceptor = BasicInterceptor(4200, emptyList(), prefs, context),
            biInterceptor = BiInterceptor(GlobalContext.get(), UserSession(prefs)),
            tokenInterceptor = TokenInterceptor(
                context.resources,
                repository,
                CoroutinesDispatcherProvider(Dispatchers.Unconfined, Dispatchers.Unconfined, Dispatchers.Unconfined)
            ),
            gatewayApiInterceptor = GatewayApiInterceptor("gateway-key"),
            context = context,
        )
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun renewsTheUserTokenOnceAndSignsOutWhenTheRenewedTokenIsRejected() {
        // 1. The kept token has expired: 401, then the request is sent again with a renewed token.
        server.enqueue(MockResponse().setResponseCode(401).addHeader("WWW-Authenticate", "Bearer"))
        server.enqueue(MockResponse().setBody("""{"lines":[]}"""))
        val lines = client.newCall(Request.Builder().url(server.url("/InstantCore/v3/networks/1/lines")).build()).execute()
        assertEquals(200, lines.code)
        assertEquals("""{"lines":[]}""", lines.body!!.string())
        val first = server.takeRequest()
        val retried = server.takeRequest()
        assertEquals("Bearer old-access", first.getHeader("Authorization"))
        assertEquals("Bearer new-access", retried.getHeader("Authorization"))
        assertEquals("4200", retried.getHeader(BasicInterceptor.HEADER_APP_VERSION))
        assertTrue(retried.getHeader(BiInterceptor.HEADER_SESSION_ID)!!.isNotEmpty())
        assertNull(retried.getHeader("x-api-key"))

        // 2. An address search carries the gateway key; a request that needs no token carries none.
        server.enqueue(MockResponse().setBody("[]"))
        client.newCall(
            Request.Builder().url(server.url("/address/search?q=gare")).tag(AuthorizationType::class.java, AuthorizationType.NONE).build()
        ).execute().close()
        val search = server.takeRequest()
        assertEquals("gateway-key", search.getHeader("x-api-key"))
        assertNull(search.getHeader("Authorization"))

        // 3. The server rejects the user even with a renewed token: the user is signed out.
        var disconnected = false
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                disconnected = true
            }
        }, IntentFilter("INTENT_USER_DISCONNECTED"))
        kept.value = mapOf(local() to UserToken("old-access", "Bearer", "refresh-1").some())
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse().setResponseCode(401))
        try {
            client.newCall(Request.Builder().url(server.url("/InstantUser/v1/users/me")).build()).execute()
            fail("a rejected renewed token must fail the call")
        } catch (e: InvalidRefreshTokenException) {
            // expected
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(disconnected)
        assertTrue(kept.value.isEmpty())
    }

    /** A request that needs no token, refused with 401: the refusal is the answer, the request is not sent again. */
    @Test
    fun aRefusedRequestWithoutTokenIsAnsweredOnce() {
        repeat(21) { server.enqueue(MockResponse().setResponseCode(401)) }
        val search = client.newCall(
            Request.Builder().url(server.url("/address/search?q=gare")).tag(AuthorizationType::class.java, AuthorizationType.NONE).build()
        ).execute()
        assertEquals(401, search.code)
        assertEquals(1, server.requestCount)
    }
}

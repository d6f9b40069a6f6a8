/*
 * Assembles LegacyTokenRepository by hand from four pieces: a Retrofit OauthService on the stub
 * server, an in-memory TokenDatabase for stored tokens, one private SharedPreferences file shared
 * by the remote data source and the repository, and a DeleteAllProfiles counter. A single test
 * walks the whole session in order, because each step relies on the state the previous one left.
 * The refresh uses the first login's refresh token, and the sign-out clears the token that login
 * stored.
 */
package com.calberio.repository.core

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.bilettique.repository.DeleteAllProfiles
import com.calberio.repository.StubServer
import com.calberio.repository.core.api.OauthService
import com.calberio.repository.core.data.token.LegacyTokenRemoteDataSource
import com.calberio.repository.core.data.token.LegacyTokenRepository
import com.calberio.repository.core.data.token.TokenDatabase
import com.calberio.repository.core.data.token.TokenLocalDataSource
import com.calberio.repository.core.data.token.local
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.dropbox.android.external.store4.ExperimentalStoreApi
import com.dropbox.android.external.store4.fresh
import com.dropbox.android.external.store4.get
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Tokens: a wrong password is refused, a login makes the user connected, the user token is
 * renewed with its refresh token, the public token is fetched, and signing out clears the user
 * token and the ticketing profiles.
 */
@RunWith(RobolectricTestRunner::class)
class LegacyTokensTest {

    private val server = StubServer()
    /**
     * The database is created inside the test body. stop checks isInitialized so that a test
     * failing before the assignment does not raise UninitializedPropertyAccessException during
     * teardown.
     */
    private lateinit var db: TokenDatabase

    @After
    fun stop() {
        server.close()
        if (::db.isInitialized) db.close()
    }

    @OptIn(ExperimentalStoreApi::class)
    @Test
    fun userSignsInRenewsAndSignsOut() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // allowMainThreadQueries lets Room run queries on the runBlocking thread; without it, Room
        // rejects queries made on the main thread.
        db = Room.inMemoryDatabaseBuilder(context, TokenDatabase::class.java).allowMainThreadQueries().build()
        val service = Retrofit.Builder().baseUrl(server.url + "InstantUser/")
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(OkHttpClient()).build().create(OauthService::class.java)
        val prefs = context.getSharedPreferences("tokens-test", Context.MODE_PRIVATE)
        // Counts DeleteAllProfiles invocations so the end of the test can check that sign-out
        // triggered it exactly once.
        var profilesDeleted = 0
        // basicToken is the client id and secret encoded as an HTTP Basic header value, separate
        // from the user's login.
        val tokens = LegacyTokenRepository(
            basicToken = Credentials.basic("CLIENT_ID", "CLIENT_SECRET"),
            tokenRemoteDataSource = LegacyTokenRemoteDataSource(service, prefs),
            tokenLocalDataSource = TokenLocalDataSource(db),
            preferenceClient = prefs,
            deleteAllProfiles = object : DeleteAllProfiles {
                override suspend fun invoke() {
                    profilesDeleted++
                }
            }
        )

        assertFalse(tokens.hasConnectedUser())
        // A wrong password comes back as a Result.Error with code 401 and leaves no connected
        // user.
        assertEquals(401, (tokens.login("alex.martin@valmont.example", "wrong") as Result.Error).code)
        assertFalse(tokens.hasConnectedUser())

        val first = (tokens.login("alex.martin@valmont.example", "valmont2025") as Result.Success).data
        assertTrue(tokens.hasConnectedUser())
        // Store's fresh skips cached values and fetches with the refresh token as key, so the new
        // access token must differ from the first one.
        val renewed = tokens.userToken.fresh(first.refreshToken)
        assertNotEquals(first.accessToken, (renewed as com.calberio.core.utilities.option.Option.Some).value.accessToken)
        // The public token is fetched with Unit as its key and needs no signed-in user.
        assertEquals("Bearer", tokens.publicToken.get(Unit).tokenType)

        // Clearing the locally stored user token signs the user out; afterwards there is no
        // connected user, and the profile deletion has run once.
        tokens.userToken.clear(local())
        assertFalse(tokens.hasConnectedUser())
        assertEquals(1, profilesDeleted)
    }
}

/*
 * Builds a new Retrofit-backed configuration repository on each call, so the same base URL can be
 * queried once while the stub server runs and again after it has been closed. The casts to
 * Result.Success and Result.Error work as assertions: a result of the other kind throws
 * ClassCastException and fails the test.
 */
package com.calberio.repository.authentication

import com.calberio.authentication.data.AuthenticationConfiguration
import com.calberio.core.utilities.result.Result
import com.calberio.repository.StubServer
import com.calberio.repository.authentication.api.ConfigurationService
import com.calberio.repository.authentication.data.ConfigurationRemoteDataSource
import com.calberio.repository.authentication.data.DefaultUserConfigurationRepository
import com.calberio.sdk.data.commons.createJsonConverterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * User configuration: the sign-in options come from the user web service, the OpenID one
 * with its login page and redirect URL; with the server gone the error says there is no connection.
 */
@RunWith(RobolectricTestRunner::class)
class UserConfigurationTest {

    /**
     * Stacks the Retrofit ConfigurationService under the remote data source and the repository.
     * The base URL ends with a slash, which Retrofit needs so that relative endpoint paths resolve
     * under InstantUser/v1/.
     */
    private fun repository(url: String) = DefaultUserConfigurationRepository(
        ConfigurationRemoteDataSource(
            Retrofit.Builder().baseUrl(url + "InstantUser/v1/")
                .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
                .client(OkHttpClient()).build().create(ConfigurationService::class.java)
        )
    )

    @Test
    fun signInOptionsThenNoConnection() = runBlocking {
        val server = StubServer()
        // The URL is read before use closes the server, so the second repository targets the same
        // address after nothing listens there.
        val url = server.url
        // use closes the server when the block ends, even if the call throws; the options list is
        // taken out before that happens.
        val options = server.use { (repository(url).getOptions() as Result.Success).data }
        assertEquals(2, options.size)
        val openId = options.filterIsInstance<AuthenticationConfiguration.OpenId>().single()
        assertEquals("https://isapp/keycloak/callback", openId.redirectUri)
        // Only the part before the query string is compared, so whatever parameters follow the
        // authorize URI do not affect the check.
        assertEquals(url + "kas/v1/networks/1/login/authorize", openId.authorizeUri.substringBefore("?"))

        // This is the same address with the server now closed. The repository turns the connection
        // failure into a Result.Error instead of throwing.
        val offline = repository(url).getOptions() as Result.Error
        assertEquals("No internet connection", offline.localizedMessage)
    }
}

/*
 * Checks the community-code endpoint end to end with a Retrofit client using the Jackson
 * converter, pointed at the StubServer's InstantUser/v1/ path. The test posts two codes for one
 * community and expects a token for one and HTTP 400 for the other.
 */
package com.`is`.android.data.remote

import com.calberio.repository.StubServer
import com.`is`.android.data.remote.request.CheckCommunityCodeRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/** The legacy community code check, built as Contents builds its services (Jackson), against the stub backend. */
class CommunityCodeTest {

    private val server = StubServer()
    /**
     * The base URL ends in a slash so Retrofit resolves the service's relative paths under
     * InstantUser/v1/.
     */
    private val service = Retrofit.Builder().baseUrl(server.url + "InstantUser/v1/")
        .addConverterFactory(JacksonConverterFactory.create()).build().create(UserService::class.java)

    @After
    fun tearDown() = server.close()

    private fun check(code: String) = service.validateCommunityCode("valmont-campus",
        CheckCommunityCodeRequest().apply { this.code = code; email = "alex.martin@valmont.example" }).execute()

    @Test
    fun aRightCodeGivesATokenAndAWrongOneIsRefused() {
        assertTrue(check("CAMPUS25").body()!!.token!!.isNotEmpty())
        assertEquals(400, check("CAMPUS24").code())
    }
}

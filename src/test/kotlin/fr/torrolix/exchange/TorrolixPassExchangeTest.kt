package fr.torrolix.exchange

import androidx.test.core.app.ApplicationProvider
import com.calberio.repository.StubServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import fr.torrolix.exchange.models.SystemKey
import fr.torrolix.exchange.utils.Base85Codec
import fr.torrolix.exchange.utils.CborMapperProvider
import java.util.Date
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A pass token that the exchange server issues for a contract and this device is decoded
 * (server signature checked with the server's listed key), then re-signed with the device's client
 * data; the re-signed token decodes again, its client signature checked. A token whose exchange
 * data was swapped for another contract's, or issued for another device, is refused.
 */
@RunWith(RobolectricTestRunner::class)
class TorrolixPassExchangeTest {

    private val server = StubServer()
    private val http = OkHttpClient()

    @Before
    fun keyStore() = TestAndroidKeyStore.install()

    @After
    fun stop() = server.close()

    private fun call(path: String, body: Any? = null): String {
        val request = Request.Builder().url(server.url + "Torrolix/v1/networks/1/" + path)
            .apply { if (body != null) post(Gson().toJson(body).toRequestBody("application/json".toMediaType())) }
            .build()
        return http.newCall(request).execute().use { it.body!!.string() }
    }

    private fun passToken(contractId: String, devicePublicKey: String) =
        Gson().fromJson(call("exchange/$contractId?userId=1", mapOf("devicePublicKey" to devicePublicKey, "deviceId" to "D1")), JsonObject::class.java)
            .get("token").asString

    @Test
    fun passTokenIsDecodedAndResignedWithClientData() {
        val exchange = TorrolixPassExchange(ApplicationProvider.getApplicationContext())
        val serverKeys = Gson().fromJson(call("keys"), Array<SystemKey>::class.java).toList()
        val token = passToken("C1", exchange.getDevicePublicKey())

        val validatedAt = Date(1_800_000_000_000L)
        val decoded = exchange.decodeToken(token, serverKeys, hashMapOf("vid" to "V-LOCAL", "vat" to validatedAt, "vpc" to 2, "zzz" to "kept out"))
        val data = decoded.tokenExchangeData!!
        assertEquals("C1" to "Carnet 10 voyages", data.contractId to data.contractTypeLabel)
        assertEquals("0B5FA5" to "FFFFFF", data.networkColors)
        assertEquals(Triple("V-LOCAL", validatedAt, 2), Triple(data.lastValidationId, data.lastValidationDate, data.lastValidationPassengerCount))
        val parts = decoded.finalToken.split(" ")
        assertEquals(5, parts.size)
        assertEquals(token, parts.take(3).joinToString(" "))

        // The re-signed token decodes again: its client data is read back and its signature checked
        val again = exchange.decodeToken(decoded.finalToken, serverKeys, hashMapOf("vpr" to 7))
        assertEquals(Triple("V-LOCAL", 2, 7), Triple(again.tokenExchangeData!!.lastValidationId,
            again.tokenExchangeData!!.lastValidationPassengerCount, again.tokenExchangeData!!.lastValidationRemainingPunchCount))

        // The exchange data of another contract under this token's header and signature
        val swapped = token.split(" ").toMutableList().apply { this[1] = passToken("C2", exchange.getDevicePublicKey()).split(" ")[1] }
        val refused = assertThrows(Exception::class.java) { exchange.decodeToken(swapped.joinToString(" "), serverKeys) }
        assertEquals("The server signature is invalid", refused.message)
    }

    @Test
    fun tokenOfAnotherDeviceIsNotResigned() {
        val exchange = TorrolixPassExchange(ApplicationProvider.getApplicationContext())
        val serverKeys = Gson().fromJson(call("keys"), Array<SystemKey>::class.java).toList()
        val token = passToken("C1", "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEother")

        // Read-only decoding works; re-signing for this device does not
        assertEquals("C1", exchange.decodeToken(token, serverKeys).tokenExchangeData!!.contractId)
        val refused = assertThrows(Exception::class.java) { exchange.decodeToken(token, serverKeys, hashMapOf("vpc" to 1)) }
        assertEquals("Device public keys are not the same", refused.message)
    }

    @Test
    fun clientDataSwappedUnderTheDeviceSignatureIsRefused() {
        val exchange = TorrolixPassExchange(ApplicationProvider.getApplicationContext())
        val serverKeys = Gson().fromJson(call("keys"), Array<SystemKey>::class.java).toList()
        val signed = exchange.decodeToken(passToken("C1", exchange.getDevicePublicKey()), serverKeys, hashMapOf("vpc" to 2)).finalToken

        // Other client data under the device's signature of the first, decoded read-only
        val swapped = signed.split(" ").toMutableList()
            .apply { this[3] = Base85Codec.encode(CborMapperProvider.mapper().writeValueAsBytes(hashMapOf("vpc" to 9))) }
        val refused = assertThrows(Exception::class.java) { exchange.decodeToken(swapped.joinToString(" "), serverKeys) }
        assertEquals("The client signature is invalid", refused.message)
    }
}

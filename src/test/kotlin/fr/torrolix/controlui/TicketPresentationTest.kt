/*
 * Fetches signed tickets from a StubServer over HTTP and sends each through the app's own launch
 * path. ticket() reads the "token" field of the server's JSON. present() hands that token to
 * DisplayOngoingTicketTorrolix, takes the intent the call started from Robolectric's record, and
 * builds the presentation activity from it. The server belongs to the test instance and is closed
 * after each of the three tests.
 */
package fr.torrolix.controlui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.calberio.menu.MenuTestApp
import com.calberio.mticket.torrolix.DisplayOngoingTicketTorrolix
import com.calberio.repository.StubServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import fr.torrolix.controlui.tool.TokenValidator
import fr.torrolix.controlui.ui.TicketPresentationActivity
import fr.torrolix.signedticket.helper.JWTValidator
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.security.Keys
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The signed tickets of two contracts, opened as the app opens them
 * (DisplayOngoingTicketTorrolix), are checked against the network's keys and shown (label, owner,
 * expired notice for the pass that ended, images once preloaded); a ticket whose payload was
 * tampered with is refused with the invalid-token result, and the validation tags are checked
 * with the control key that the presentation received.
 */
@RunWith(RobolectricTestRunner::class)
class TicketPresentationTest {

    private val server = StubServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun stop() = server.close()

    /**
     * C1 and C2 are contract ids the stub server answers for. env defaults to preprod; only the
     * expired pass is fetched with production.
     */
    private fun ticket(contractId: String, env: String = "preprod"): String {
        val request = Request.Builder().url(server.url + "Torrolix/v1/networks/1/tickets/$contractId?userId=1&env=$env").build()
        // use closes the response. A reply with no body fails on !! instead of giving an empty
        // token.
        val body = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        return Gson().fromJson(body, JsonObject::class.java).get("token").asString
    }

    private fun present(token: String, controlKeys: HashMap<String?, String?>? = null): Activity {
        DisplayOngoingTicketTorrolix().displayOnGoing(app, token)
        // Pops the next intent Robolectric recorded as started from the application. If
        // displayOnGoing started none, the null fails here, so this also checks that a launch
        // happened.
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(TicketPresentationActivity::class.java.name, intent.component!!.className)
        // Passed as a HashMap so it goes in as a Serializable extra. It is added after the launch
        // call, so only the activity built below sees it.
        controlKeys?.let { intent.putExtra("control_keys", it) }
        // setup() moves the activity through create, start and resume before its result and views
        // are checked.
        return Robolectric.buildActivity(TicketPresentationActivity::class.java, intent).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun signedTicketsAreShownAndTamperedOneRefused() {
        val carnet = present(ticket("C1"))
        // -1 is Activity.RESULT_OK, so the valid carnet is accepted.
        assertEquals(-1, shadowOf(carnet).resultCode)
        assertEquals("Carnet 10 voyages", carnet.text(R.id.torrolix_ticket_label))
        assertEquals("Alex Martin", carnet.text(R.id.torrolix_ticket_owner))
        assertEquals(View.GONE, carnet.findViewById<View>(R.id.torrolix_ticket_expired).visibility)
        // The images come from the stub once ResourceCenter has preloaded them
        val avatar = carnet.findViewById<ImageView>(R.id.torrolix_ticket_avatar)
        MenuTestApp.until { avatar.drawable != null }
        assertNotNull(avatar.drawable)

        // The 24-hour pass ended days ago: shown, marked expired
        val pass = present(ticket("C2", env = "production"))
        assertEquals("Pass 24 heures", pass.text(R.id.torrolix_ticket_label))
        assertEquals(View.VISIBLE, pass.findViewById<View>(R.id.torrolix_ticket_expired).visibility)

        // The carnet's header and signature over the pass's payload
        val (header, _, signature) = ticket("C1").split(".")
        // Tokens are header.payload.signature. Keeping the carnet's header and signature over C2's
        // payload gives a well-formed token whose signature no longer matches its content.
        val tampered = listOf(header, ticket("C2").split(".")[1], signature).joinToString(".")
        val refused = present(tampered)
        // A refused token finishes the activity instead of showing it.
        assertTrue(refused.isFinishing)
        assertEquals(TicketPresentationActivity.ResultCode.ERROR_INVALID_PARAMETER.code, shadowOf(refused).resultCode)
        assertTrue(TokenValidator.hasExpired(app, tampered))
        // An empty token gets its own result code, distinct from an invalid one.
        assertEquals(TicketPresentationActivity.ResultCode.ERROR_EMPTY_PARAMETER.code, shadowOf(present("")).resultCode)
    }

    @Test
    fun validationTagsAreCheckedWithTheReceivedControlKey() {
        // At 36 bytes, this key is above the 32 that hmacShaKeyFor needs for HS256. The reversed
        // key below has the same length, so only its bytes differ.
        val controlKey = "valmont-control-key-0123456789abcdef"
        // "1" is the key id that the tags built below carry in their header.
        present(ticket("C1"), hashMapOf("1" to controlKey))

        fun tag(key: String) = Jwts.builder().header().keyId("1").and().claim("vid", "V00001")
            .signWith(Keys.hmacShaKeyFor(key.toByteArray()), Jwts.SIG.HS256).compact()
        val validator = JWTValidator(app)
        // Expected to verify, because the tag is signed with the key and key id the presentation
        // received.
        val checked = validator.verifyHmacSha256(tag(controlKey))
        assertTrue(checked.isSignatureValid)
        assertEquals("V00001", checked.payload!!.asJsonObject.get("vid").asString)
        assertFalse(validator.verifyHmacSha256(tag(controlKey.reversed())).isSignatureValid)
    }

    @Test
    fun aValidationTagWithAnUnreadablePayloadIsRefused() {
        // An unreadable payload must give an invalid result; an exception escaping
        // verifyHmacSha256 would fail the test.
        assertFalse(JWTValidator(app).verifyHmacSha256("e30.ew.c2ln").isSignatureValid)
    }
}

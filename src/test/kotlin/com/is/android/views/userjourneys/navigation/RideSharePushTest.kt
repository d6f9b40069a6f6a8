package com.`is`.android.views.userjourneys.navigation

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.messaging.google.FcmListenerService
import com.calberio.repository.StubServer
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.data.remote.request.CreateUserJourneyRequest
import com.`is`.android.infrastructure.services.TrackingService
import okhttp3.Credentials
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Ride-share pushes over the shared ride: Alex drives along a searched journey (the tracking
 * service shares his ride; its notification opens the ride's screen), and Camille, riding the same
 * way, asked to join him. The push telling Alex that the ride is agreed pops up Camille's request over
 * the ride (a push that names no journey shows nothing); OK closes it and nothing is refused after
 * its 30 s; a second pop-up left alone refuses Camille's journey by itself after 30 s.
 */
@RunWith(RobolectricTestRunner::class)
class RideSharePushTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = StubServer()
    private val http = OkHttpClient()
    private val camille = Credentials.basic("camille.durand@valmont.example", "covoit2025")

    /**
     * The pop-up's 30-s progress animation would run its frames at once, the host's choreographer
     * moving the clock a frame at a time, and with it the 30-s refusal: frames wait for the clock.
     */
    @Before
    fun holdFrames() = ShadowChoreographer.setPaused(true)

    @After
    fun tearDown() {
        ShadowChoreographer.setPaused(false)
        server.close()
    }

    private fun call(path: String, body: RequestBody? = null, auth: String? = null): String {
        val request = Request.Builder().url(server.url + path).apply {
            if (body != null) post(body)
            if (auth != null) header("Authorization", auth)
        }.build()
        return http.newCall(request).execute().use { it.body!!.string() }
    }

    private fun json(text: String) = text.toRequestBody("application/json".toMediaType())

    private fun searchedJourneyId(): String {
        val answer = call("InstantCore/v3/networks/1/journeys/PT",
            json("""{"from":{"lat":45.7596,"lon":4.8412,"name":"Gare"},"to":{"lat":45.7740,"lon":4.8284,"name":"Croix-Haute"}}"""))
        return JSONObject(answer).getJSONArray("groups").getJSONObject(0).getJSONObject("results")
            .getJSONArray("journeys").getJSONObject(0).getString("id")
    }

    private fun requestsOf(userJourneyId: String): JSONArray =
        JSONObject(call("InstantCore/v1/users/2/userjourneys/$userJourneyId"))
            .getJSONArray("userjourneys").getJSONObject(0).getJSONArray("requests")

    /** Lets the main thread run, its clock moving on 20 ms a round, until [done]. */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** Lets the main thread run for [ms] milliseconds. */
    private fun runFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        until { System.currentTimeMillis() >= end }
    }

    private fun push(id: String, vararg data: Pair<String, String>) = Intent("com.google.android.c2dm.intent.RECEIVE").apply {
        putExtra("from", "sender")
        putExtra("google.message_id", id)
        data.forEach { (k, v) -> putExtra(k, v) }
    }

    private fun popup(): PopupWindow? = shadowOf(app).latestPopupWindow

    private fun text(popup: PopupWindow, id: Int) = popup.contentView.findViewById<TextView>(id).text.toString()

    @Test
    fun anAgreedRidePopsUpOverTheRide() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        Contents.init()
        val service = Contents.get().instantService
        MenuTestApp.answersOnMainThread(service)
        val journeyId = searchedJourneyId()

        // Camille, with her own account, offers to ride the same journey and asks Alex's.
        call("InstantUser/v1/users", json("""{"email":"camille.durand@valmont.example","password":"covoit2025","firstName":"Camille","lastName":"Durand"}"""))
        val hers = JSONObject(call("InstantCore/v1/userjourneys", json("""{"journeyid":"$journeyId"}"""), camille))
        val hisId = service.createUserJourneyFromSearch(CreateUserJourneyRequest(journeyId)).execute().body()!!.id!!
        val from = hers.getJSONObject("from")
        val to = hers.getJSONObject("to")
        call("InstantCore/v1/userjourneys/${hisId}/requests", FormBody.Builder().add("message", "Room for one?")
            .add("userjourneyid", hers.getString("id")).add("from", from.getString("positionId"))
            .add("to", to.getString("positionId")).build())

        // Alex's ride is shared; its notification opens the ride's screen.
        val tracking = Robolectric.buildService(TrackingService::class.java,
            Intent(app, TrackingService::class.java).putExtra("journeyid", hisId).putExtra(TrackingService.INTENT_RIDESHARING_TYPE, "DRIVER"))
            .create().startCommand(0, 1).get()
        val open = shadowOf(shadowOf(tracking).lastForegroundNotification.contentIntent).savedIntent
        val ride = Robolectric.buildActivity(MapNavigationActivity::class.java, open).setup().get()
        assertEquals("Your ride as a driver", ride.title.toString())

        val fcm = Robolectric.buildService(FcmListenerService::class.java).create().get()
        // A push that names no journey of the other user: nothing pops up.
        fcm.handleIntent(push("p-1", "type" to "USERACCEPTED", "userid" to "1", "userjourneyidfrom" to hisId))
        runFor(500)
        assertNull(popup())

        fcm.handleIntent(push("p-2", "type" to "USERACCEPTED", "userid" to "1",
            "userjourneyid" to hers.getString("id"), "userjourneyidfrom" to hisId))
        until { popup()?.isShowing == true }
        val agreed = popup()!!
        assertTrue(agreed.isShowing)
        assertEquals("New ride request", text(agreed, R.id.title))
        assertEquals("Share the ride with Camille D.?", text(agreed, R.id.text))
        agreed.contentView.findViewById<View>(R.id.okButton).performClick()
        assertFalse(agreed.isShowing)
        // Closed by the user: its 30 s pass without refusing anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        runFor(500)
        assertEquals(0, requestsOf(hers.getString("id")).length())

        // The same push again, left alone: after 30 s it refuses Camille's journey by itself.
        fcm.handleIntent(push("p-3", "type" to "USERACCEPTED", "userid" to "1",
            "userjourneyid" to hers.getString("id"), "userjourneyidfrom" to hisId))
        until { popup() !== agreed && popup()?.isShowing == true }
        val left = popup()!!
        assertTrue(left.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        until { requestsOf(hers.getString("id")).length() > 0 }
        assertFalse(left.isShowing)
        val refused = requestsOf(hers.getString("id"))
        assertEquals(1, refused.length())
        assertEquals("REFUSE", refused.getJSONObject(0).getString("message"))
        assertEquals(hisId, refused.getJSONObject(0).getString("otheruserjourneyid"))
    }
}

package com.`is`.android.views.userjourneys

import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.`is`.android.R
import com.`is`.android.views.userjourneys.navigation.MapNavigationActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * J50 (ride-share pushes): during a shared ride, a push saying that another user's journey asks to
 * ride along pops up over the ride's screen with the other user and the shared part of the ride;
 * accepting it answers that user's journey. A push of a kind the app does not handle shows nothing.
 */
@RunWith(RobolectricTestRunner::class)
class DynamicRideSharePushTest {

    private val server = StubServer()

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun stop() = server.close()

    /** A call to the stub backend as the signed-in user Alex. */
    private fun call(method: String, path: String, body: String? = null, form: Boolean = false): String {
        val connection = URL(server.url + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        val credentials = Base64.encodeToString("alex.martin@valmont.example:valmont2025".toByteArray(), Base64.NO_WRAP)
        connection.setRequestProperty("Authorization", "Basic $credentials")
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", if (form) "application/x-www-form-urlencoded" else "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.inputStream.use { it.readBytes().decodeToString() }
    }

    private fun push(activity: MapNavigationActivity, type: String, vararg extras: Pair<String, String>) {
        activity.sendBroadcast(Intent(type).setPackage(activity.packageName).putExtra("type", type).apply {
            extras.forEach { (key, value) -> putExtra(key, value) }
        })
        shadowOf(Looper.getMainLooper()).idle()
        MenuTestApp.settle()
    }

    @Test
    fun aRideRequestPushPopsUpAndIsAccepted() {
        MenuTestApp.launch("SCHEDULES")
        // two rides offered along a journey found by a search, and the second one asks the first to ride along
        val search = JSONObject(call("POST", "InstantCore/v3/networks/1/journeys/TRANSPORT",
            """{"from": {"id": "SA01", "type": "STOP_AREA", "name": "Gare Centrale", "lat": 45.76, "lon": 4.84},
                "to": {"id": "SA10", "type": "STOP_AREA", "name": "Stade Municipal", "lat": 45.77, "lon": 4.856}}"""))
        val journeyId = search.getJSONArray("groups").getJSONObject(0).getJSONObject("results").getJSONArray("journeys")
            .getJSONObject(0).getString("id")
        val mine = JSONObject(call("POST", "InstantCore/v1/userjourneys", """{"journeyid": "$journeyId"}""")).getString("id")
        val other = JSONObject(call("POST", "InstantCore/v1/userjourneys", """{"journeyid": "$journeyId"}""")).getString("id")
        call("POST", "InstantCore/v1/userjourneys/$mine/requests", "message=Hello&userjourneyid=$other&from=SA01&to=SA01", form = true)

        val ride = Robolectric.buildActivity(MapNavigationActivity::class.java).setup().get()
        val application = shadowOf(RuntimeEnvironment.getApplication())

        // a push of a kind the app does not handle: nothing pops up
        push(ride, "SOMETHING_ELSE", "userjourneyid" to mine)
        assertNull(application.latestPopupWindow)

        // the ride's user journey, as the app reads it, holds the other journey's request
        val stored = com.`is`.android.Contents.get().instantService.getUserJourneys(1, mine).execute().body()!!.userjourneys.single()
        assertEquals(listOf(other to "Alex M."), stored.requests.map { it.otheruserjourneyid to it.otherUser?.alias })

        push(ride, "NEWREQUEST", "userid" to "1", "userjourneyid" to mine, "userjourneyidfrom" to other)
        MenuTestApp.until { application.latestPopupWindow?.isShowing == true }
        val popup = application.latestPopupWindow.contentView
        val texts = MenuTestApp.texts(popup)
        assertEquals("New ride request", popup.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(texts.toString(), "Share the ride with Alex M.?" in texts && "Gare Centrale" in texts)

        popup.findViewById<View>(R.id.okButton).performClick()
        MenuTestApp.until {
            JSONObject(call("GET", "InstantCore/v1/users/1/userjourneys/$other")).getJSONArray("userjourneys")
                .getJSONObject(0).getJSONArray("requests").length() > 0
        }
        val answer = JSONObject(call("GET", "InstantCore/v1/users/1/userjourneys/$other")).getJSONArray("userjourneys")
            .getJSONObject(0).getJSONArray("requests").getJSONObject(0)
        assertEquals("ACCEPT" to mine, answer.getString("message") to answer.getString("fromuserjourneyid"))
        assertTrue(!application.latestPopupWindow.isShowing)
    }
}

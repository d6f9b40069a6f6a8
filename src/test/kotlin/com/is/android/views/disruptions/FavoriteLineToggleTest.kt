package com.`is`.android.views.disruptions

import android.content.Context
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.messaging.Messaging
import com.calberio.repository.StubServer
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.R
import com.`is`.android.domain.alerting.AlertingCompat
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.disruptions.boards.v2.DisruptionsBoardsV2Fragment
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * On a line's screen opened from the traffic board, the star adds the line to the favourites and has it followed
 * by the device's alert subscriber (the confirmation says so, the star tells it, the stub holds the line's
 * subscription with the default rush-hour slots); tapped again it removes both (its own confirmation, the stub holds
 * no subscription). The device's push token comes from the messaging service, which the test host lacks: the test
 * gives one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp") // a tall screen, so that the board page under the tabs lays out its tiles
class FavoriteLineToggleTest {

    private val server = StubServer()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
        loadKoinModules(module {
            single<Messaging> {
                object : Messaging {
                    override fun subscribeToTopic(topic: String) {}
                    override fun unsubscribeFromTopic(topic: String) {}
                    override suspend fun getToken() = "device-token-42"
                }
            }
        })
    }

    @After
    fun stop() = server.close()

    /** The lines the stub's subscriber of this device follows, with their slots. */
    private fun followed(): Map<String, List<String>> {
        val id = AlertingCompat.getSubscriberId(context) ?: return emptyMap()
        val body = OkHttpClient().newCall(Request.Builder().url(server.url + "InstantCore/v3/networks/1/alerting/subscribers/$id").build())
            .execute().use { it.body!!.string() }
        val subscriptions = JSONObject(body).getJSONArray("subscriptions")
        return (0 until subscriptions.length()).map { subscriptions.getJSONObject(it) }.filter { it.getString("type") == "LINE" }
            .associate { s ->
                val slots = s.getJSONArray("schedules")
                s.getString("id") to (0 until slots.length()).map { slots.getJSONObject(it).let { t -> t.getString("startTime") + "-" + t.getString("endTime") } }
            }
    }

    private fun dialogMessage(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun theStarFollowsALineAndGivesItUp() {
        val app = MenuTestApp.launch("")
        val tab = app.bottomView.menu.children.first { it.title == "Traffic info" }
        app.bottomView.selectedItemId = tab.itemId
        // The tabs screen, on its board page.
        val board = { (app.navController.getCurrentFragment() as? GeneralNetworkTrafficTabFragment)?.childFragmentManager?.fragments?.filterIsInstance<DisruptionsBoardsV2Fragment>()?.firstOrNull()?.view }
        MenuTestApp.until { board()?.let { ComposeTaps.texts(it).size > 2 } == true }
        MenuTestApp.until { AlertingCompat.getSubscriberId(context) != null }
        val tile = ComposeTaps.nodes(board()!!).first { n ->
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.split(" ").contains("T1") }
        }
        tile.config[SemanticsActions.OnClick].action!!.invoke()
        MenuTestApp.until { app.navController.getCurrentFragment() is LineDetailTabFragment }
        val screen = MenuTestApp.screen(app)
        val star = screen.findViewById<FavoriteLineDisruptionLayout>(R.id.line_detail_favorite)
        MenuTestApp.until { "Add this line to my favourites" in MenuTestApp.texts(star) }
        assertEquals(emptyMap<String, List<String>>(), followed())

        star.performClick()
        MenuTestApp.until { dialogMessage() != null }
        assertEquals("You will be alerted about disruptions on this line.", dialogMessage())
        ShadowDialog.getLatestDialog().dismiss()
        MenuTestApp.until { "In my favourite lines (tap to remove)" in MenuTestApp.texts(star) }
        assertTrue(MenuTestApp.texts(star).toString(), "In my favourite lines (tap to remove)" in MenuTestApp.texts(star))
        assertEquals(mapOf("T1" to listOf("07:00-09:30", "16:30-19:00")), followed())

        star.performClick()
        MenuTestApp.until { dialogMessage() != null }
        assertEquals("You will no longer be alerted about this line.", dialogMessage())
        ShadowDialog.getLatestDialog().dismiss()
        MenuTestApp.until { "Add this line to my favourites" in MenuTestApp.texts(star) }
        assertTrue(MenuTestApp.texts(star).toString(), "Add this line to my favourites" in MenuTestApp.texts(star))
        assertEquals(emptyMap<String, List<String>>(), followed())
    }
}

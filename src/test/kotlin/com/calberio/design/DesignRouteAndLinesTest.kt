/*
 * Draws route and line composables under Robolectric and reads the whole unmerged semantics tree
 * as a flat list of nodes, from which texts, content descriptions and click actions are taken.
 * Before reading, the nodes helper settles the main looper: normally by advancing fake time, and
 * for the realtime item's endless animation by running at most 400 queued tasks. The list is built
 * depth-first, so assertions on it also fix layout order. Clicks are made by invoking a node's
 * OnClick semantics action on the UI thread; the test then reads the nodes again or idles the
 * looper before checking effects.
 */
package com.calberio.design

import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import com.calberio.design.compose.nextdepartures.RealtimeItem
import com.calberio.design.compose.route.JourneyInformationLayout
import com.calberio.design.compose.route.RouteDateButton
import com.calberio.design.compose.route.RouteHeaderFromTo
import com.calberio.design.compose.transport.ui.InlineLine
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.feature.interop.route.JourneyInformation
import com.calberio.feature.interop.route.RouteSelectedDate
import com.calberio.feature.interop.route.ViaItem
import com.calberio.model.core.data.transport.Line
import com.calberio.model.core.data.transport.Modes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.Date

// The line rows, the route toolbar's header and date button, and the realtime countdown, drawn
// in the app's theme as the screens that use them draw them.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DesignRouteAndLinesTest {

    // An endless animation (the realtime waves) never lets the looper go idle: then only a
    // bounded number of its tasks run.
    private fun ComponentActivity.nodes(endlessAnimation: Boolean = false): List<SemanticsNode> {
        val looper = shadowOf(Looper.getMainLooper())
        // Each round runs one queued task, and the isIdle check skips rounds once the queue is
        // empty. So at most 400 tasks run, however many frames the animation keeps posting.
        if (endlessAnimation) repeat(400) { if (!looper.isIdle) looper.runOneTask() }
        else looper.idleFor(java.time.Duration.ofMillis(500))
        val composeView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val root = composeView.getChildAt(0) as ViewRootForTest
        // Every node is kept, not only those with text, so callers can also search for click
        // actions and descriptions.
        val nodes = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            nodes += node
            node.children.forEach(::walk)
        }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return nodes
    }

    /**
     * Flattens each node's Text parts into one list; through orEmpty, nodes without the property
     * add nothing.
     */
    private fun List<SemanticsNode>.texts() =
        flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun List<SemanticsNode>.descriptions() =
        flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }

    /**
     * The id is "line:" plus the short name and the colour is fixed; only the short name, long
     * name and mode vary between calls.
     */
    private fun line(number: String, longName: String?, mode: Modes) = Line(
        operatorId = "op", id = "line:$number", sName = number, lName = longName, imageTimestamp = null,
        imageName = null, mode = mode, color = "0B5FA5", textColor = null, scheduleSearchModes = emptyList(),
        favoriteModes = emptyList(), codes = emptyList(), hasTwitter = false, hasVehicleMonitoring = false,
        mobilityFacility = null, scholar = null
    )

    @Test
    fun inlineLinesShowModeBadgeAndNameOrTheShortNameWithoutALongName() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            InstantTheme {
                Column {
                    InlineLine(line("4", "Gare - Port", Modes.BUS))
                    InlineLine(line("T1", null, Modes.TRAMWAY))
                }
            }
        }
        val nodes = activity.nodes()
        // With a long name, the row shows the short name and then the long name. Without one, "T1"
        // appears twice: the short name stands where the long name would go.
        assertEquals(listOf("4", "Gare - Port", "T1", "T1"), nodes.texts())
        // The mode icon goes through the schedules Mode and back, and keeps its mode.
        val descriptions = nodes.descriptions()
        // Exactly two descriptions means only the two mode icons carry one. The order follows the
        // rows: bus first, then tram.
        assertEquals(2, descriptions.size)
        assertTrue(descriptions[0], descriptions[0].contains("bus", ignoreCase = true))
        assertTrue(descriptions[1], descriptions[1].contains("tram", ignoreCase = true))
    }

    @Test
    fun routeHeaderShowsFromViaToAndDateAndItsRemoveIconRemovesOnlyTheVia() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val clicks = mutableListOf<String>()
        // Calendar.set with year, month, day, hour and minute keeps the current seconds; only the
        // 08:15 time is checked later.
        val date = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 2, 8, 15) }.time
        activity.setContent {
            InstantTheme {
                Column {
                    RouteHeaderFromTo(
                        from = "Gare centrale",
                        to = "Port",
                        borderColor = Color.Gray,
                        borderWidth = 1.dp,
                        alphaProgress = 1f,
                        item = ViaItem(title = "Via", text = "Musée", duration = 600, listSize = 1),
                        onViaClick = { clicks += "via" },
                        onRemoveViaClick = { clicks += "remove" },
                    )
                    RouteDateButton(RouteSelectedDate(RouteSelectedDate.RouteSelectedDateType.ARRIVAL, date))
                    RouteDateButton(null)
                }
            }
        }
        val nodes = activity.nodes()
        val texts = nodes.texts()
        val strings = activity.resources
        // The last text is left out because its date part depends on formatting; only its suffix
        // is checked below. The via duration of 600 must read "10 min", so it is taken as seconds,
        // 600 / 60 = 10. The RouteDateButton given null adds no text, or the last entry would not
        // end with the time.
        assertEquals(
            listOf(
                strings.getString(com.calberio.core.R.string.route_toolbar_departure_label), "Gare centrale",
                "Via", "Musée", "10 min",
                strings.getString(com.calberio.core.R.string.route_toolbar_arrival_label), "Port",
                strings.getString(com.calberio.core.R.string.route_toolbar_arrival_date_label),
            ),
            texts.dropLast(1)
        )
        assertTrue(texts.last(), texts.last().endsWith("08h15"))

        // Finds the remove icon by a content description containing the delete_via string. first
        // throws NoSuchElementException if no node matches.
        val remove = nodes.first {
            it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(
                strings.getString(com.calberio.core.R.string.delete_via)
            ) == true
        }
        // Calling the semantics action directly skips touch dispatch. Only the remove callback may
        // fire, so clicks must hold "remove" and not "via".
        activity.runOnUiThread { remove.config[SemanticsActions.OnClick].action!!.invoke() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("remove"), clicks)
    }

    @Test
    fun realtimeItemCountsDownInMinutesAndAPassedDepartureShowsUnderAMinute() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val now = Date().time
        activity.setContent {
            InstantTheme {
                Column {
                    // 12 min 30 s ahead must read "12 min", so the part minute is dropped. Five
                    // seconds in the past must read the lower_time_duration string followed by "
                    // min".
                    RealtimeItem(timeMillis = now + 12 * 60_000 + 30_000)
                    RealtimeItem(timeMillis = now - 5_000)
                }
            }
        }
        // Texts are taken while the animation still runs, before the content is cleared below.
        val texts = activity.nodes(endlessAnimation = true).texts()
        // Leave no frame pending: Compose's main dispatcher is shared by the tests that follow.
        activity.setContent { }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        val lower = activity.getString(com.calberio.core.R.string.lower_time_duration)
        assertEquals(listOf("12 min", "$lower min"), texts)
    }

    @Test
    fun journeyInformationOpensAnItemOnTapToShowItsDescription() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Each title is its description key with underscores turned into spaces. The tap loop
        // finds each header by that title.
        val items = listOf("secure_bike_parking", "unknown_text").map { description ->
            JourneyInformation.InformationItem(
                type = JourneyInformation.InformationItemType.fromValueOrNull("INFO"),
                title = description.replace('_', ' '),
                description = JourneyInformation.InformationItemDescription.fromValueOrNull(description),
            )
        }
        activity.setContent {
            InstantTheme { JourneyInformationLayout(JourneyInformation("Good to know", items), 16.dp) }
        }
        assertEquals(listOf("Good to know", "secure bike parking", "unknown text"), activity.nodes().texts())

        val bikeParking = activity.getString(com.calberio.core.R.string.path_information_secure_bike_parking)
        // A header is the first node that has an OnClick action and a direct child whose text
        // equals the title. The tree is read again on each round, so the search sees the state
        // left by the previous tap.
        listOf("secure bike parking", "unknown text").forEach { title ->
            val header = activity.nodes().first { node ->
                node.config.getOrNull(SemanticsActions.OnClick) != null &&
                    node.children.any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == title } == true }
            }
            // Each action runs on the UI thread; the next nodes call idles the looper before the
            // tree is read again.
            activity.runOnUiThread { header.config[SemanticsActions.OnClick].action!!.invoke() }
        }
        // Only the known description has a text to show; the unknown one opens on nothing.
        val texts = activity.nodes().texts()
        assertEquals(1, texts.count { it.contains(bikeParking) })
        // Four texts: the heading, the two titles, and the single description of the known item.
        assertEquals(4, texts.size)
    }
}

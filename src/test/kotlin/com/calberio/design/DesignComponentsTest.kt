/*
 * Draws single design-system composables in a bare ComponentActivity under Robolectric, then
 * checks what reaches the semantics tree or the view hierarchy. Each Compose test calls setContent
 * on a freshly set-up activity. A helper then advances the main looper and walks the unmerged
 * semantics tree from its root, collecting texts or content descriptions depth-first, so an
 * assertion on a whole list also fixes the order in which the composables are laid out. The alert
 * test has no Compose content: it builds a themed context, shows the dialog, and reads its views
 * and button through Robolectric's dialog shadow.
 */
package com.calberio.design

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.material.Text
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calberio.design.compose.common.ClickableHtmlText
import com.calberio.design.compose.homewidgets.HomeWidgetRow
import com.calberio.design.compose.homewidgets.HomeWidgetRowAction
import com.calberio.design.compose.nextdepartures.NextDeparturesList
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.design.compose.transport.ui.Line
import com.calberio.design.compose.transport.ui.WaitingDuration
import com.calberio.design.compose.transport.ui.WaitingDurationColor
import com.calberio.design.ui.Paul
import com.calberio.design.ui.paulAlert
import com.calberio.model.core.data.place.RealTimeStatus
import com.calberio.model.core.data.place.StopPointTimeSchedule
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.type.StringResource
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Date

// A plain Application: the design system needs no Koin, and the app's start is tested elsewhere.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DesignComponentsTest {

    /**
     * Advances fake time on the main looper by 500 ms so composition and layout finish before
     * reading. It expects the content view's first child to be the ComposeView, and that view's
     * first child to be the Compose root; any other hierarchy makes a cast throw
     * ClassCastException. Each node is read before its children, and a node whose Text holds
     * several parts adds each part, so the result follows semantics-tree order.
     */
    private fun ComponentActivity.shownTexts(): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        val composeView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val root = composeView.getChildAt(0) as ViewRootForTest
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::walk)
        }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return texts
    }

    /**
     * Uses the same settling and traversal as shownTexts but collects ContentDescription,
     * appending each node's whole list. Nodes without a description add nothing, so content with
     * no descriptions gives an empty list.
     */
    private fun ComponentActivity.shownDescriptions(): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        val composeView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val root = composeView.getChildAt(0) as ViewRootForTest
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { texts += it }
            node.children.forEach(::walk)
        }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return texts
    }

    /**
     * Destination id and display share one value. Every schedule gets the lane "Quai 1", the
     * current time and a wait of 3, so a test can only vary the destination and the real-time
     * status.
     */
    private fun schedule(destination: String, realTime: RealTimeStatus) = StopPointTimeSchedule(
        destinationId = destination,
        destinationDisplay = destination,
        platformLane = "Quai 1",
        departureDateTime = Date(),
        departureWait = 3,
        realTime = realTime,
    )

    @Test
    fun nextDeparturesListShowsEachDepartureWithItsTrailingContent() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            InstantTheme {
                NextDeparturesList(
                    shimmering = false,
                    mode = Modes.BUS,
                    schedules = persistentListOf(
                        schedule("Gare Centrale", RealTimeStatus.REALTIME),
                        schedule("Hôpital Nord", RealTimeStatus.THEORETIC),
                    ),
                    onClick = {},
                ) { Text("›") }
            }
        }
        // Both schedules share "Quai 1", so containsAll passes whether the lane appears once or
        // twice. The trailing "›" is counted exactly, to show it is drawn once per departure row:
        // 2 here.
        val texts = activity.shownTexts()
        assertTrue(texts.containsAll(listOf("Gare Centrale", "Hôpital Nord", "Quai 1")))
        assertEquals(2, texts.count { it == "›" })
    }

    @Test
    fun homeWidgetRowShowsTitleSubtitleAndItsCustomAction() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            InstantTheme {
                HomeWidgetRow(
                    title = StringResource("Network maps"),
                    iconRes = null,
                    iconTint = null,
                    backgroundColor = null,
                    action = HomeWidgetRowAction.CustomAction(StringResource("See")),
                    subtitle = StringResource("3 maps"),
                )
            }
        }
        // Comparing whole lists pins the order (title, subtitle, then the custom action's label)
        // and requires that nothing else in the row adds a text, since iconRes is null.
        assertEquals(listOf("Network maps", "3 maps", "See"), activity.shownTexts())
    }

    @Test
    fun paulAlertShowsTheAnimatedHeaderTextsAndRunsTheButton() {
        // The test has no activity to take a theme from, so a wrapper gives the application
        // context R.style.AppTheme before the alert is built from it.
        val context = ContextThemeWrapper(
            androidx.test.core.app.ApplicationProvider.getApplicationContext(),
            R.style.AppTheme,
        )
        var closed = false
        context.paulAlert(
            paul = { Paul.error(it) },
            viewBinding = {
                title.text = "Unlock failed"
                body.text = "Try again later"
            },
            builder = { positiveButton(android.R.string.ok) { closed = true } },
        ).show()
        // Lets the dialog's show and any posted work finish before ShadowDialog.getLatestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Unlock failed", dialog.findViewById<TextView>(R.id.title)!!.text)
        assertEquals("Try again later", dialog.findViewById<TextView>(R.id.body)!!.text)
        // A child count of exactly 1 checks that a single view was placed in the R.id.animation
        // container.
        assertEquals(1, dialog.findViewById<ViewGroup>(R.id.animation)!!.childCount)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The dialog delivers the button's listener through a posted message, so the looper is
        // idled again before closed is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertTrue(closed)
    }

    @Test
    fun waitingDurationShowsTheClockTimeAndNothingWithoutADate() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Only hour 14 and minute 7 are set; the date and seconds stay those of now. The assertion
        // expects exactly 14:07, whatever the day.
        val departure = java.util.Calendar.getInstance().apply {
            set(java.util.Calendar.HOUR_OF_DAY, 14)
            set(java.util.Calendar.MINUTE, 7)
        }.time
        activity.setContent {
            InstantTheme {
                WaitingDuration(date = departure, color = WaitingDurationColor.BLACK)
                WaitingDuration(date = null, color = WaitingDurationColor.BLACK)
            }
        }
        // The texts are cleared and set as the content description (read by accessibility); the
        // null date draws nothing.
        assertEquals(listOf("14:07"), activity.shownDescriptions())
    }

    @Test
    fun lineBadgesShowTheirNumbers() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            InstantTheme {
                androidx.compose.foundation.layout.Row {
                    // Two badges with different backgrounds. The texts must come out as their
                    // numbers, in row order.
                    Line(color = androidx.compose.ui.graphics.Color(0xFF0B5FA5), number = "12")
                    Line(color = androidx.compose.ui.graphics.Color(0xFFFFE082), number = "T3")
                }
            }
        }
        assertEquals(listOf("12", "T3"), activity.shownTexts())
    }

    @Test
    fun htmlTextWithAnItalicWordInsideBoldShowsEachWordOnce() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            InstantTheme { ClickableHtmlText("Show the <b>ticket <i>and</i></b> your card") }
        }
        // The italic word nested inside bold must not be emitted twice. The whole sentence is
        // expected as one text entry with the tags stripped.
        assertEquals(listOf("Show the ticket and your card"), activity.shownTexts())
    }
}

/*
 * Draws DisruptionItem tiles inside a bare ComponentActivity with setContent, then reads the
 * Compose semantics tree directly. The nodes helper advances the main looper and flattens the
 * unmerged tree. The tile helper builds the line items. The test keeps only the nodes that have an
 * OnClick action, which are the tiles, compares their content descriptions, and invokes the first
 * one to check which item its callback receives.
 */
package com.`is`.android.views.disruptions.boards.v2

import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.line.Line
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem
import com.`is`.android.views.disruptions.boards.v2.components.DisruptionItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLineDisruption
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The board's line tiles drawn by DisruptionItem: a disrupted line reads as disrupted with its
 * category, an undisrupted one as not, and a tap hands the tile's item back.
 */
@RunWith(RobolectricTestRunner::class)
class BoardItemsTest {

    /**
     * Advances the main looper 500 ms so that composition and layout can run. It then collects
     * every semantics node in depth-first pre-order, starting from the unmerged root, so child
     * nodes are kept separately and not folded into their parents.
     */
    private fun ComponentActivity.nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        // setContent puts a ComposeView under android.R.id.content. Its first child is the root
        // that owns the semantics, so the casts here and below depend on that nesting.
        val composeView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val nodes = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            nodes += node
            node.children.forEach(::walk)
        }
        walk((composeView.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
        return nodes
    }

    /**
     * The line id is also used as the short name. A null disruption gives a tile for a line with
     * no disruption, and every tile is marked as current.
     */
    private fun tile(id: String, disruption: Disruption?) = BoardDisruptionItem.Line(
        DisruptionsStatesLineDisruption(Line().apply { this.id = id; sname = id; coloururl = "00A651" }, disruption),
        isCurrent = true
    )

    @Test
    fun lineTilesTellWhetherTheLineIsDisruptedAndATapGivesTheTile() {
        val works = Disruption(id = "D1", title = "T1 : arrêt Quai Vert non desservi", category = "WORK", criticity = "CRITICAL")
        val disrupted = tile("T1", works)
        val clicks = mutableListOf<BoardDisruptionItem>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            InstantTheme {
                Column {
                    DisruptionItem(disrupted) { clicks += it }
                    DisruptionItem(tile("A", null)) { clicks += it }
                }
            }
        }
        // Only clickable nodes are kept. The assertion expects exactly two, in the Column's order:
        // T1 first, then A.
        val buttons = activity.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        assertEquals(
            listOf(
                listOf("Disrupted line T1 Disruption: Works"),
                listOf("Line without disruption A")
            ),
            buttons.map { it.config.getOrNull(SemanticsProperties.ContentDescription) }
        )
        // The action is invoked on the UI thread; the looper is then idled so that any posted work
        // runs before the callback's list is checked. Here action!! throws if the OnClick action
        // has no lambda.
        activity.runOnUiThread { buttons.first().config[SemanticsActions.OnClick].action!!.invoke() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<BoardDisruptionItem>(disrupted), clicks)
    }
}

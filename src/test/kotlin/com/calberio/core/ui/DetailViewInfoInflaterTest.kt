/*
 * Builds a list of three info blocks and inflates it into a FlowLayout set as the activity's
 * content. It then lets the main looper run for 100 ms so the blocks' bindings take effect, and
 * reads back each child's value view. Children are matched to blocks by position, so the order of
 * the list is the order on screen.
 */
package com.calberio.core.ui

import android.graphics.Color
import android.os.Looper
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calberio.core.R
import com.calberio.core.ui.DetailViewInfo.InfoBlock
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource
import org.apmem.tools.layouts.FlowLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A detail card's blocks, laid out in order through their bindings. */
@RunWith(RobolectricTestRunner::class)
class DetailViewInfoInflaterTest {

    @Test
    fun blocksShowTheirValuesAndAMissingValueKeptAsPlaceholderShowsADash() {
        // A fully set-up activity provides the window and theme that the inflated layouts need.
        val context = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Bindings run once their views are on screen
        val flow = FlowLayout(context).also { context.setContentView(it) }
        // The second block has a null value but is marked to show with a placeholder, so it still
        // gets a child.
        listOf(
            InfoBlock.Default(StringResource("Free spots"), StringResource("12"), ColorResource("#00FF00")),
            InfoBlock.Default(StringResource("Price"), null, showWithPlaceHolder = true),
            InfoBlock.BulletList(StringResource("Payment"), R.drawable.ic_mode_circle, listOf("card", "coins")),
        ).inflate(flow, LayoutInflater.from(context))
        // 100 ms of simulated main-looper time lets the posted bindings run before anything is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // Three blocks give three children, including the one with no value.
        assertEquals(3, flow.childCount)
        val spots = flow.getChildAt(0).findViewById<TextView>(R.id.infoValue)
        assertEquals("12", spots.text.toString())
        // "#00FF00" parses to opaque green, 0xFF00FF00, which equals Color.GREEN.
        assertEquals(Color.GREEN, spots.currentTextColor)
        assertEquals("-", flow.getChildAt(1).findViewById<TextView>(R.id.infoValue).text.toString())
        // Each list entry gets a bullet and a space, and the entries are joined by newlines: two
        // items give two lines.
        assertEquals("\u2022 card\n\u2022 coins", flow.getChildAt(2).findViewById<TextView>(R.id.value).text.toString())
    }
}

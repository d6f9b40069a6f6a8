/*
 * Builds the timeline's note and obstacle adapters and drives each one without a RecyclerView. A
 * small helper makes a holder for one position and binds it. The tests then read the row's text,
 * spans, background and click behaviour. The obstacle test also opens the obstacle's dialog and
 * reads its text from the last dialog Robolectric recorded.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.note

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.calberio.instantbase.model.trip.results.Notes
import com.calberio.instantbase.model.trip.results.obstacle.step.WalkPathObstacle
import com.calberio.instantbase.model.trip.results.obstacle.step.WalkPathObstacleType
import com.calberio.maps.model.LatLng
import com.`is`.android.R
import com.`is`.android.views.roadmapv2.timeline.view.steps.obstacles.displayObstacleDialog
import com.`is`.android.views.roadmapv2.timeline.view.steps.obstacles.obstaclesAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * A step's notes and a walk path's obstacles as the timeline lists them: a note is drawn on a 7 %
 * tint of the operator colour with its web address as a tappable link, and its own HTML link keeps
 * its address; an obstacle row reads its kind's name, reports the obstacle when tapped, and its
 * dialog reads the same description.
 */
@RunWith(RobolectricTestRunner::class)
class NotesAndObstaclesAdaptersTest {

    private val context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext(), com.google.android.material.R.style.Theme_MaterialComponents_Light
    )

    /**
     * Calls createViewHolder with the position's view type and a throwaway FrameLayout parent,
     * then binds the holder to that position and returns its view. The default position 0 fits the
     * one-item lists used here.
     */
    private fun RecyclerView.Adapter<RecyclerView.ViewHolder>.row(position: Int = 0) =
        createViewHolder(FrameLayout(context), getItemViewType(position)).also { bindViewHolder(it, position) }.itemView

    @Test
    fun noteIsTintedWithTheOperatorColourAndLinksItsAddress() {
        val adapter = notesAdapter(Color.RED).apply { items = listOf(Notes("Travaux : voir https://valmont.example/travaux")) }
        val row = adapter.row()
        val text = row.findViewById<TextView>(R.id.noteDescription)

        assertEquals("Travaux : voir https://valmont.example/travaux", text.text.toString())
        // single() fails if the bare address gave no link or more than one.
        assertEquals("https://valmont.example/travaux", (text.text as Spanned).getSpans(0, text.length(), URLSpan::class.java).single().url)
        // Without LinkMovementMethod the URLSpan would be drawn but taps would not open it.
        assertTrue(text.movementMethod is LinkMovementMethod)
        // An alpha of 0x11 is 17 out of 255, about 6.7 %, which is the 7 % tint; the red channels
        // are kept.
        assertEquals(ColorUtils.setAlphaComponent(Color.RED, 0x11), (row.background as ColorDrawable).color)
    }

    @Test
    fun noteHtmlLinkKeepsItsAddress() {
        val adapter = notesAdapter(Color.RED).apply { items = listOf(Notes("Voir <a href=\"https://valmont.example/travaux\">les travaux</a>")) }
        val text = adapter.row().findViewById<TextView>(R.id.noteDescription)

        // The tags are dropped and only the anchor's text is shown.
        assertEquals("Voir les travaux", text.text.toString())
        // The span carries the href, not the visible words.
        assertEquals("https://valmont.example/travaux", (text.text as Spanned).getSpans(0, text.length(), URLSpan::class.java).single().url)
    }

    @Test
    fun obstacleRowReadsItsKindAndReportsTheTap() {
        val hole = WalkPathObstacle(WalkPathObstacleType.HOLE, LatLng(45.19, 5.72), null)
        // Collects whatever the adapter's click callback passes, so the test can check both how
        // many times it fired and with which obstacle.
        val tapped = mutableListOf<WalkPathObstacle>()
        val row = obstaclesAdapter { tapped += it }.apply { items = listOf(hole) }.row()

        assertEquals("Obstacle: Hole", row.findViewById<TextView>(R.id.obstacleDescription).text.toString())
        row.performClick()
        // One tap gives exactly one callback, carrying the same obstacle object.
        assertEquals(listOf(hole), tapped)

        hole.displayObstacleDialog(context)
        // getLatestDialog returns only a dialog that has already been shown, so the dialog must
        // appear during the call above.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Obstacle: Hole", dialog.findViewById<TextView>(R.id.obstacle).text.toString())
    }
}

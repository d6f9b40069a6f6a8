/*
 * Base of every timeline row drawn on the timeline's vertical line: the row tells where, in the
 * list, the line's point for its departure sits (the middle of the anchor view it names), and,
 * for rows that list stops on the way, where each stop's point sits and how visible it is. The
 * wheelchair icons are shown in titles when the search asked for an accessible journey. A row
 * lists its step's notes (in the layout's notes list, tinted with the operator's colour).
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.base

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.instantbase.model.trip.results.Notes
import com.`is`.android.R
import com.`is`.android.views.roadmapv2.timeline.view.steps.note.notesAdapter

abstract class TimelineBaseStepDecoratableViewHolder(
    itemView: View,
    protected val composeViewModel: ComposeViewModel,
) : RecyclerView.ViewHolder(itemView) {

    /** Whether titles carry the stops' accessibility icons. */
    var showPMRIcons: Boolean = false

    /** The view whose middle is the row's departure point on the timeline. */
    abstract fun getDeparturePointYAnchorView(): View

    fun getDeparturePointY(): Int = TimelineViewHolderHelper.getDeparturePointY(itemView, getDeparturePointYAnchorView())

    /** Y of each stop listed on the way; null for rows without stops. */
    open fun getIntermediatesPointsY(): IntArray? = null

    /** Visibility (0..1) of each of those stops' points; null for rows without stops. */
    open fun getIntermediatesPointsYVisibility(): FloatArray? = null

    /**
     * Lists [notes] in the row's notes list (hidden when there are none), tinted with [color] (the
     * operator's "#RRGGBB"), or the roadmap's notes colour without one.
     */
    fun addNotes(notes: List<Notes>?, itemView: View, color: String?) {
        val list = itemView.findViewById<RecyclerView>(R.id.notes) ?: return
        list.isVisible = !notes.isNullOrEmpty()
        if (notes.isNullOrEmpty()) return
        val noteColor = color?.let { runCatching { Color.parseColor(if (it.startsWith("#")) it else "#$it") }.getOrNull() }
            ?: ContextCompat.getColor(itemView.context, R.color.roadmap_notes_background_color)
        if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(itemView.context)
        list.adapter = notesAdapter(noteColor).also { it.items = notes }
    }
}

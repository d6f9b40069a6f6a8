/*
 * Tells the notes list which rows changed. A note has no id of its own: two notes are the same
 * row when their texts are equal.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.note

import androidx.recyclerview.widget.DiffUtil
import com.calberio.instantbase.model.trip.results.Notes

class NotesDiffCallback : DiffUtil.ItemCallback<Notes>() {
    override fun areItemsTheSame(oldItem: Notes, newItem: Notes): Boolean =
        oldItem.description == newItem.description

    override fun areContentsTheSame(oldItem: Notes, newItem: Notes): Boolean = oldItem == newItem
}

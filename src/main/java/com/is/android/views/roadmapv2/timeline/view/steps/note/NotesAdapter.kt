/*
 * Builds the list adapter for a step's trip notes, where each note is drawn as a card with 8 dp
 * rounded corners and the note's HTML description is shown with tappable links. notesAdapter pairs
 * NotesDiffCallback with the single delegate from notesDelegate. The delegate's bind block sets up
 * the card every time a row is bound. The card colour comes from a resource flag: either a faint
 * tint of the given noteColor or a fixed background colour.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.note

import android.text.method.LinkMovementMethod
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.core.util.views.ViewOutlineProvider
import com.calberio.instantbase.model.trip.results.Notes
import com.`is`.android.R
import com.`is`.android.databinding.RoadmapItemNoteBinding
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.linkifyHtml

fun notesAdapter(
    @ColorInt noteColor: Int,
): AsyncListDifferDelegationAdapter<Notes> {

    // AsyncListDiffer compares old and new lists through NotesDiffCallback off the main thread, so
    // only the rows that changed are rebound when a new list is submitted.
    return AsyncListDifferDelegationAdapter(
        NotesDiffCallback(),
        notesDelegate(noteColor),
    )
}

fun notesDelegate(
    @ColorInt noteColor: Int,
): AdapterDelegate<List<Notes>> =
    adapterDelegateViewBinding<Notes, Notes, RoadmapItemNoteBinding>(
        { layoutInflater, root -> RoadmapItemNoteBinding.inflate(layoutInflater, root, false) }
    ) {

        // This block runs on every bind, including when a row is recycled, so the outline,
        // background and text are all set again for each item.
        bind {
            val item = item

            binding.noteItemRoot.apply {
                clipToOutline = true
                outlineProvider =
                    ViewOutlineProvider.corneredBounds(context.dp2px(8))
                setBackgroundColor(
                    if (resources.getBoolean(R.bool.roadmap_notes_color_by_operator)) {
                        // Alpha of 0x11 (about 7%)
                        ColorUtils.setAlphaComponent(noteColor, 0x11)
                    } else {
                        ContextCompat.getColor(context, R.color.roadmap_notes_background_color)
                    })
            }

            // Without LinkMovementMethod the link spans from linkifyHtml would still show, but
            // tapping them would do nothing.
            binding.noteDescription.movementMethod = LinkMovementMethod.getInstance()
            binding.noteDescription.text = item.description.linkifyHtml()
        }
    }

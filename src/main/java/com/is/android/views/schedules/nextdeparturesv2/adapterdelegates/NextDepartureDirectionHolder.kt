/*
 * Binds a direction section header. Clicking it reports the item's next departure, direction and
 * line to the supplied interaction, and the line icon and direction label are shown or hidden for
 * each item.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.databinding.NextDeparturesDirectionSectionItemBinding

class NextDepartureDirectionHolder(
    val binding: NextDeparturesDirectionSectionItemBinding,
    private val hideLineIcon: Boolean,
    private val interaction: NextDepartureDirectionSectionInteraction
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: NextDepartureDirectionSectionAdapterItem) {
        // The listener is replaced on every bind, so a recycled view always reports the item it
        // currently shows.
        binding.nextDepartureDirectionSection.setOnClickListener {
            interaction.onItemClicked(item.nextDeparture, item.scheduleDirection, item.line)
        }

        // The icon is built only when the item has a line and the holder was not told to hide
        // icons.
        if (item.line != null && !hideLineIcon) {
            binding.nextDepartureDirectionSectionLineIcon.build(item.line)
            binding.nextDepartureDirectionSectionLineIcon.visibility = View.VISIBLE
        } else {
            binding.nextDepartureDirectionSectionLineIcon.visibility = View.GONE
        }

        binding.nextDepartureDirectionSectionText.text = item.scheduleDirection.display?.takeIf { it.isNotEmpty() } ?: item.scheduleDirection.direction
        // Visibility depends on the text shown, which falls back to direction when display is empty.
        binding.nextDepartureDirectionSectionText.visibility = if (binding.nextDepartureDirectionSectionText.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

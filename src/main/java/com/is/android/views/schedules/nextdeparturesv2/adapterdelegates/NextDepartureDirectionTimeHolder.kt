/*
 * Binds one departure row under a direction section. It shows the destination and the departure
 * time with its real-time status, and can add a click handler that reports the departure,
 * direction and line back to the interaction.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calberio.model.core.data.place.RealTimeStatus
import com.`is`.android.databinding.NextDeparturesDirectionTimeItemBinding

class NextDepartureDirectionTimeHolder(
    val binding: NextDeparturesDirectionTimeItemBinding,
    private val interaction: NextDepartureDirectionTimeItemInteraction?
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates without attaching to parent, because RecyclerView attaches the view itself.
     */
    constructor(
        inflater: LayoutInflater,
        parent: ViewGroup,
        interaction: NextDepartureDirectionTimeItemInteraction?,
    ) : this(
        binding = NextDeparturesDirectionTimeItemBinding.inflate(inflater, parent, false),
        interaction = interaction
    )

    fun bindView(item: NextDepartureDirectionTimeAdapterItem) {
        val nextDeparture = item.nextDeparture

        binding.destinationText.text = nextDeparture.destinationdisplay
        // Unrecognised realtime values fall back to THEORETIC, and the hour string is formatted
        // with the time view's context.
        binding.timeText.setSchedule(RealTimeStatus.tryFrom(nextDeparture.realtime) ?: RealTimeStatus.THEORETIC,
            nextDeparture.info,
            nextDeparture.departurewait.toLong(),
            nextDeparture.getDepartureHour(binding.timeText.context))

        // The interaction is fixed per holder, so when it is null this holder never attaches a
        // click listener to the row.
        interaction?.let { onItemClickedInteraction ->
            binding.nextDepartureDirectionItemItemRoot.setOnClickListener { _ ->
                onItemClickedInteraction.onItemClicked(item.nextDeparture, item.direction, item.line)
            }
        }
    }
}

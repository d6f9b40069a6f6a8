/*
 * Shows one direct next-departure row with an optional vehicle journey name, the destination and
 * the departure time, all read from the item's schedule time. Every view state is set on each
 * bindView call, so a recycled holder keeps nothing from its previous item.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calberio.model.core.data.place.RealTimeStatus
import com.`is`.android.databinding.NextDeparturesDirectItemBinding

class NextDepartureDirectHolder(
    val binding: NextDeparturesDirectItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates the row without attaching it to parent, because RecyclerView attaches the view
     * itself.
     */
    constructor(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ) : this(
        binding = NextDeparturesDirectItemBinding.inflate(inflater, parent, false)
    )

    fun bindView(item: NextDepartureDirectAdapterItem) {
        val schedulesDirect = item.schedulesDirect
        val time = schedulesDirect.time


        if (!time.vehiclejourneyname.isNullOrEmpty()) {
            binding.vehicleJourneyNameText.visibility = View.VISIBLE
            binding.vehicleJourneyNameText.text = time.vehiclejourneyname
        } else {
            binding.vehicleJourneyNameText.visibility = View.GONE
        }

        binding.destinationText.text = time.destinationdisplay
        // INVISIBLE rather than GONE keeps the row's layout space when there is no destination.
        binding.destinationText.visibility = if (time.destinationdisplay == null) View.INVISIBLE else View.VISIBLE

        // A realtime value that tryFrom does not recognise falls back to THEORETIC.
        binding.timeText.setSchedule(
            RealTimeStatus.tryFrom(time.realtime) ?: RealTimeStatus.THEORETIC,
            time.info,
            time.departurewait.toLong(),
            time.getDepartureHour(binding.timeText.context)
        )
    }
}

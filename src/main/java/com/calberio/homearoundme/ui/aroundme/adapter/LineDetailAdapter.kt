/*
 * The next departures of a stop point in its detail card, one row per line: the line's badge (short
 * name on its colour), the destination of its next departure and the times of its next departures
 * ("No departure" when none is known). A tap on a row reports the line, its next departure, the
 * stop point it leaves from and the row's group, so the card can open the line's next departures.
 */
package com.calberio.homearoundme.ui.aroundme.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.DiffUtil
import com.calberio.feature.interop.homearoundme.model.LineDepartureGroup
import com.calberio.feature.interop.homearoundme.model.Transport
import com.calberio.homearoundme.R
import com.calberio.homearoundme.databinding.AroundMeDetailBottomSheetItemLineDepartureBinding
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.StopPointTimeSchedule
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.`is`.android.sharedextensions.parseColor
import java.text.SimpleDateFormat
import java.util.Locale

private object LineDepartureGroupDiffCallback : DiffUtil.ItemCallback<LineDepartureGroup>() {
    override fun areItemsTheSame(oldItem: LineDepartureGroup, newItem: LineDepartureGroup): Boolean =
        oldItem.line.line.id == newItem.line.line.id && oldItem.stopPoint?.id == newItem.stopPoint?.id

    override fun areContentsTheSame(oldItem: LineDepartureGroup, newItem: LineDepartureGroup): Boolean = oldItem == newItem
}

fun lineDetailAdapter(
    groups: List<LineDepartureGroup>,
    onLineClicked: (Transport.Line, StopPointTimeSchedule?, Place.StopPoint?, LineDepartureGroup?) -> Unit
) = AsyncListDifferDelegationAdapter(
    LineDepartureGroupDiffCallback,
    adapterDelegateViewBinding<LineDepartureGroup, LineDepartureGroup, AroundMeDetailBottomSheetItemLineDepartureBinding>(
        { layoutInflater, root -> AroundMeDetailBottomSheetItemLineDepartureBinding.inflate(layoutInflater, root, false) }
    ) {
        binding.root.setOnClickListener { onLineClicked(item.line, item.schedules.firstOrNull(), item.stopPoint, item) }
        bind {
            val line = item.line.line
            binding.line.text = line.sName
            binding.line.setTextColor(line.textColor.parseColor(Color.WHITE))
            binding.line.background = GradientDrawable().apply {
                cornerRadius = LINE_BADGE_CORNER
                setColor(line.color.parseColor(Color.DKGRAY))
            }
            binding.destination.text = item.schedules.firstOrNull()?.destinationDisplay ?: line.lName.orEmpty()
            val format = SimpleDateFormat("HH:mm", Locale.getDefault())
            binding.departures.text = item.schedules.take(MAX_SHOWN_DEPARTURES)
                .joinToString("  ") { format.format(it.departureDateTime) }
                .ifEmpty { context.getString(R.string.around_me_no_departure) }
        }
    }
).apply { items = groups }

private const val MAX_SHOWN_DEPARTURES = 3
private const val LINE_BADGE_CORNER = 8f

/*
 * Builds a list adapter that shows avoid entries, with one row layout for lines and one for stops.
 * avoidAdapter registers one delegate per AvoidItem subtype and shares a single diff callback
 * between them. Each delegate claims items by their type, inflates its own binding and fills the
 * row. Row clicks on both kinds go to the same onItemClicked callback.
 */
package com.calberio.route.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.data.transport.getDrawableCircle
import com.calberio.core.util.LineIconLoader
import com.calberio.core.util.adapters.AdapterBuilder
import com.calberio.core.util.adapters.AdapterDelegateBuilder
import com.calberio.design.R
import com.calberio.route.data.journey.model.AvoidItem
import com.calberio.route.databinding.AvoidItemLineBinding
import com.calberio.route.databinding.AvoidItemStopBinding
import com.`is`.android.sharedextensions.parseColor

fun avoidAdapter(context: Context, onItemClicked: (AvoidItem) -> Unit): AsyncListDifferDelegationAdapter<AvoidItem> {
    return AdapterBuilder<AvoidItem>().apply {
        diffCallback(AvoidDiff)
        withView(avoidLine(context, onItemClicked))
        withView(avoidStop(onItemClicked))
    }.build(LayoutInflater.from(context))
}

private fun avoidLine(
    context: Context,
    onItemClicked: (AvoidItem) -> Unit,
) = AdapterDelegateBuilder<AvoidItem.AvoidLine, AvoidItem, AvoidItemLineBinding>()
    .apply {
        // The two type checks are disjoint, so each item is handled by exactly one of the two
        // delegates.
        whenViewMatches { it is AvoidItem.AvoidLine }
        bindBinding { inflater: LayoutInflater, container: ViewGroup ->
            AvoidItemLineBinding.inflate(inflater, container, false)
        }
        bindLayout { item, binding, _ ->
            binding.modeIcon.setImageDrawable(item.mode.getDrawableCircle(context))
            // The line icon is loaded into binding.lineIcon from the item's id, image timestamp
            // and image name. Both the line colour and its text colour are parsed with the same
            // networkPrimaryColor argument.
            LineIconLoader.getInstance().loadLineDrawable(
                context,
                item.id,
                item.imageTimestamp,
                item.imageName,
                item.lineColor.parseColor(R.color.networkPrimaryColor),
                item.lineTextColor.parseColor(R.color.networkPrimaryColor),
                item.name,
                binding.lineIcon
            )
        }
        bindEvents { item, binding ->
            binding.rootLayout.setOnClickListener { onItemClicked(item()) }
        }
    }

private fun avoidStop(
    onItemClicked: (AvoidItem) -> Unit,
) = AdapterDelegateBuilder<AvoidItem.AvoidStop, AvoidItem, AvoidItemStopBinding>()
    .apply {
        whenViewMatches { it is AvoidItem.AvoidStop }
        bindBinding { inflater: LayoutInflater, container: ViewGroup ->
            AvoidItemStopBinding.inflate(inflater, container, false)
        }
        // Stop rows show only the stop name, with no mode or line icon.
        bindLayout { item, binding, _ ->
            binding.stopName.text = item.name
        }
        bindEvents { item, binding ->
            binding.rootLayout.setOnClickListener { onItemClicked(item()) }
        }
    }

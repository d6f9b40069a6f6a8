/*
 * Builds a RecyclerView adapter for journey disruption items. A single view-binding delegate
 * inflates each row and fills in its title, its message with links, a disruption icon and a line
 * badge. The adapter pairs that delegate with JourneyDisruptionItemDiffer, so list updates are
 * diffed by AsyncListDiffer rather than redrawn in full.
 */
package com.calberio.route.ui.result

import android.graphics.Color
import android.text.method.LinkMovementMethod
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.core.data.view.DisruptionHelper
import com.calberio.core.util.LineIconLoader
import com.calberio.route.data.journey.model.JourneyDisruptionItem
import com.calberio.route.databinding.DisruptionItemBinding
import com.`is`.android.sharedextensions.linkifyHtml
import com.`is`.android.sharedextensions.parseColor

fun journeyDisruptionAdapterDelegate(): AdapterDelegate<List<JourneyDisruptionItem>> = adapterDelegateViewBinding<JourneyDisruptionItem, JourneyDisruptionItem, DisruptionItemBinding>(
    { inflater, root -> DisruptionItemBinding.inflate(inflater, root, false) }
) {
    bind {
        binding.stepDisruptionTitle.text = item.title
        binding.stepDisruptionText.text = item.message.linkifyHtml()
        // Without LinkMovementMethod, the links built by linkifyHtml would be shown but would not
        // respond to taps.
        binding.stepDisruptionText.movementMethod = LinkMovementMethod.getInstance()

        // The icon reflects only the first disruption attached to the line; when the line has no
        // disruptions, both category and criticity are passed on as null.
        binding.disruptionIcon.setImageResource(DisruptionHelper.getDrawableRes(item.line.disruptions?.firstOrNull()?.category, item.line.disruptions?.firstOrNull()?.criticity))
        LineIconLoader.instance.loadLineDrawable(binding.root.context,
                item.line.id,
                item.line.imageTimestamp,
                item.line.imageName,
                item.line.color.parseColor(Color.WHITE),
                item.line.textColor.parseColor(Color.WHITE),
                item.line.number,
                binding.lineIcon)
    }
}

fun journeyDisruptionAdapter(): AsyncListDifferDelegationAdapter<JourneyDisruptionItem> = AsyncListDifferDelegationAdapter(JourneyDisruptionItemDiffer(), journeyDisruptionAdapterDelegate())

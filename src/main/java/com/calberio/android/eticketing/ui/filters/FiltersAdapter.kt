/*
 * Builds the RecyclerView adapter for the filters list, giving each FiltersItem subtype its own
 * delegate that inflates a data-binding layout. Header and switch rows bind their item to the
 * layout, while dividers bind nothing. Switch rows can also apply partial payload updates, and
 * their clicks go to the caller's callback.
 */
package com.calberio.android.eticketing.ui.filters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.android.eticketing.data.filters.FiltersItem
import com.calberio.android.eticketing.databinding.FiltersItemDividerBinding
import com.calberio.android.eticketing.databinding.FiltersItemHeaderBinding
import com.calberio.android.eticketing.databinding.FiltersItemSwitchBinding
import com.calberio.core.util.adapters.AdapterBuilder
import com.calberio.core.util.adapters.AdapterDelegateDataBuilder

fun filtersAdapter(
    context: Context,
    onSwitchClicked: (FiltersItem.Switch) -> Unit
): AsyncListDifferDelegationAdapter<FiltersItem> = AdapterBuilder<FiltersItem>().apply {
    // The diff callback decides which rows are redrawn and which changes reach bindLayout as
    // payloads rather than as full rebinds.
    diffCallback(FiltersDiffCallback)
    withDataView(headerDelegate())
    withDataView(dividerDelegate())
    withDataView(switchDelegate(onSwitchClicked))
}.build(LayoutInflater.from(context))


private fun headerDelegate() = AdapterDelegateDataBuilder<FiltersItem.Header, FiltersItem, FiltersItemHeaderBinding>().apply {
    bindBinding { inflater, parent -> FiltersItemHeaderBinding.inflate(inflater, parent, false) }
    // Each delegate claims only its own subtype, so every FiltersItem reaches exactly one
    // delegate.
    whenViewMatches { it is FiltersItem.Header }
    bindLayout { data, binding, _ ->
        binding.data = data
    }
}

private fun dividerDelegate() = AdapterDelegateDataBuilder<FiltersItem.Divider, FiltersItem, FiltersItemDividerBinding>().apply {
    bindBinding { inflater, parent -> FiltersItemDividerBinding.inflate(inflater, parent, false) }
    // No bindLayout here, because the divider layout shows no item data.
    whenViewMatches { it is FiltersItem.Divider }
}

private fun switchDelegate(onSwitchClicked: (FiltersItem.Switch) -> Unit) = AdapterDelegateDataBuilder<FiltersItem.Switch, FiltersItem, FiltersItemSwitchBinding>().apply {
    bindBinding { inflater, parent -> FiltersItemSwitchBinding.inflate(inflater, parent, false) }
    whenViewMatches { it is FiltersItem.Switch }
    bindLayout { data, binding, payloads ->
        if (payloads.isEmpty()) {
            binding.data = data
            binding.root.isClickable = data.enabled
        } else {
            // Partial update: only the changed switch state is applied, payload after payload
            payloads.forEach {
                val payload = it as Bundle
                // If a Bundle carries both keys, only the checked state is applied and the enabled
                // change is skipped.
                if (payload.containsKey("SWITCH_VALUE_CHANGED"))
                    binding.switchValue.isChecked = payload.getBoolean("SWITCH_VALUE_CHANGED")
                else if (payload.containsKey("SWITCH_ENABLED")) {
                    val isEnabled = payload.getBoolean("SWITCH_ENABLED")
                    binding.switchValue.isEnabled = isEnabled
                    binding.root.isClickable = isEnabled
                }
            }
        }
    }
    // data is a function called at click time, so the callback gets the item bound at that moment
    // rather than one captured when the listener was set.
    bindEvents { data, binding ->
        binding.root.setOnClickListener {
            onSwitchClicked(data())
        }
    }
}

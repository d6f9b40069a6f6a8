/*
 * Builds the adapter for the road-alert subscription list, with one delegate per kind of
 * SubscriptionItem row. Location rows show a subscription's theme label and enabled state, and
 * pass clicks back to the caller. Empty, error and not-logged-in rows share one message layout,
 * each with its own fixed string. SubscriptionItemCallback decides how list updates are diffed.
 */
package com.calberio.feature.transport.roadalerts.adapter

import androidx.core.view.isVisible
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.feature.transport.R
import com.calberio.feature.transport.databinding.RoadalertItemLocationBinding
import com.calberio.feature.transport.databinding.RoadalertItemMessageBinding

/**
 * The list is diffed off the main thread through SubscriptionItemCallback, and each item is drawn
 * by the delegate typed for its subtype.
 */
fun subscriptionAdapter(onClick: (SubscriptionItem.Location) -> Unit): AsyncListDifferDelegationAdapter<SubscriptionItem> = AsyncListDifferDelegationAdapter(
    SubscriptionItemCallback(),
    locationDelegate(onClick),
    emptyDelegate(),
    notLoggedDelegate(),
    genericErrorDelegate()
)

fun locationDelegate(onClick: (SubscriptionItem.Location) -> Unit): AdapterDelegate<List<SubscriptionItem>> = adapterDelegateViewBinding<SubscriptionItem.Location, SubscriptionItem, RoadalertItemLocationBinding>(
    { layoutInflater, root -> RoadalertItemLocationBinding.inflate(layoutInflater, root, false) }
) {
    // Listeners are attached once, when the view is created, but they read item at click time, so
    // they always report the item currently bound.
    binding.container.setOnClickListener { onClick(item) }
    binding.value.setOnClickListener { onClick(item) }

    bind {
        // Labels of the form "<number> - <description>" are shown in two parts
        val parts = item.value.themeLabel.split(" - ").takeIf { it.size == 2 }
        if (parts != null) {
            val (number, description) = parts
            binding.number.text = number
            binding.value.text = description
        } else {
            // Cleared because recycled views may still hold an earlier number.
            binding.number.text = null
            binding.value.text = item.value.themeLabel
        }
        binding.value.isChecked = item.value.enabled
    }
}

fun emptyDelegate(): AdapterDelegate<List<SubscriptionItem>> = adapterDelegateViewBinding<SubscriptionItem.Empty, SubscriptionItem, RoadalertItemMessageBinding>(
    { layoutInflater, root -> RoadalertItemMessageBinding.inflate(layoutInflater, root, false) }
) {
    bind {
        binding.message.setText(R.string.roadalerts_no_data)
    }
}

fun genericErrorDelegate(): AdapterDelegate<List<SubscriptionItem>> = adapterDelegateViewBinding<SubscriptionItem.Error, SubscriptionItem, RoadalertItemMessageBinding>(
    { layoutInflater, root -> RoadalertItemMessageBinding.inflate(layoutInflater, root, false) }
) {
    bind {
        binding.message.setText(R.string.roadalerts_error_generic)
    }
}

fun notLoggedDelegate(): AdapterDelegate<List<SubscriptionItem>> = adapterDelegateViewBinding<SubscriptionItem.NotLogged, SubscriptionItem, RoadalertItemMessageBinding>(
    { layoutInflater, root -> RoadalertItemMessageBinding.inflate(layoutInflater, root, false) }
) {
    bind {
        // Each delegate has its own view type, so this hidden icon never carries over into the
        // empty or error rows.
        binding.icon.isVisible = false
        binding.message.setText(R.string.roadalerts_error_loggedout)
    }
}

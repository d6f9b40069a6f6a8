/*
 * Builds the RecyclerView adapter for a subscriptions list out of five view-binding delegates,
 * each picked by the runtime subtype of SubscriptionItem, while AsyncListDiffer uses
 * SubscriptionItemDiffer to compute list changes off the main thread. Click listeners are attached
 * once, when a view holder is created, and read the holder's current item only at click time, so
 * they keep working after the holder is rebound to another item. Each bind block redraws its row.
 * Value and EnableAll rows take their checked state first from a "payload_checked" entry in a
 * partial-update Bundle and otherwise from the item itself, through fromPayloadsOrElse.
 */
package com.calberio.route.ui.subscriptions.adapter

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import coil.Coil
import coil.request.ImageRequest
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.core.data.transport.getDrawableCircle
import com.calberio.design.R
import com.calberio.route.databinding.SubscriptionsItemCategoryBinding
import com.calberio.route.databinding.SubscriptionsItemEmptyBinding
import com.calberio.route.databinding.SubscriptionsItemHeaderBinding
import com.calberio.route.databinding.SubscriptionsItemHeaderEnableAllBinding
import com.calberio.route.databinding.SubscriptionsItemValueBinding

/**
 * Every delegate's predicate tests a different subtype, so the order of delegates here does not
 * change which one renders a given item.
 */
fun subscriptionAdapter(
    onCategoryClicked: (SubscriptionItem.Category) -> Unit,
    onExplanationClicked: (SubscriptionItem.Value) -> Unit,
    onValueClicked: (SubscriptionItem.Value) -> Unit,
    onEnableEverythingClicked: (SubscriptionItem.EnableAll) -> Unit,
    onCategoryExplanationClicked: (SubscriptionItem.Category) -> Unit,
) = AsyncListDifferDelegationAdapter(
    SubscriptionItemDiffer(),
    subscriptionItemHeader(),
    subscriptionItemCategory(onCategoryClicked, onCategoryExplanationClicked),
    subscriptionItemValue(onValueClicked, onExplanationClicked),
    subscriptionItemEnableAll(onEnableEverythingClicked),
    subscriptionItemEmpty()
)

fun subscriptionItemCategory(
    onCategoryClicked: (SubscriptionItem.Category) -> Unit,
    onCategoryExplanationClicked: (SubscriptionItem.Category) -> Unit,
) = adapterDelegateViewBinding<SubscriptionItem, SubscriptionItem, SubscriptionsItemCategoryBinding>(
    { layoutInflater, root -> SubscriptionsItemCategoryBinding.inflate(layoutInflater, root, false) },
    on = { item, _, _ -> item is SubscriptionItem.Category }
) {
    // The cast holds because this delegate's predicate only accepts Category items, and item is
    // read when the click happens, not when the listener is set.
    binding.root.setOnClickListener {
        onCategoryClicked(item as SubscriptionItem.Category)
    }

    binding.informationLink.setOnClickListener {
        onCategoryExplanationClicked(item as SubscriptionItem.Category)
    }

    bind {
        val item = item as SubscriptionItem.Category
        binding.title.text = item.value.name
        // Sub-items that are disabled or have a null name are dropped, and joinToString separates
        // the rest with ", ". For example, enabled "Bus", disabled "Tram" and an enabled null name
        // give "Bus". An empty result hides the description.
        val enabledNames = item.value.items.filter { it.enabled }.mapNotNull { it.name }
        binding.description.text = enabledNames.joinToString()
        binding.description.visibility =
            if (enabledNames.isEmpty()) View.GONE else View.VISIBLE

        // The link and its separator use the same condition, so the separator never appears
        // without the link.
        binding.informationLink.visibility =
            if (item.value.informationLink != null) View.VISIBLE else View.GONE
        binding.informationLinkSeparator.visibility =
            if (item.value.informationLink != null) View.VISIBLE else View.GONE
    }
}

fun subscriptionItemValue(
    onValueClicked: (SubscriptionItem.Value) -> Unit,
    onExplanationClicked: (SubscriptionItem.Value) -> Unit,
) = adapterDelegateViewBinding<SubscriptionItem, SubscriptionItem, SubscriptionsItemValueBinding>(
    { layoutInflater, root -> SubscriptionsItemValueBinding.inflate(layoutInflater, root, false) },
    on = { item, _, _ -> item is SubscriptionItem.Value }
) {
    binding.container.setOnClickListener {
        onValueClicked(item as SubscriptionItem.Value)
    }

    // The whole row and the switch both report the same callback, so a tap anywhere on the row has
    // the same effect.
    binding.valueSwitch.setOnClickListener {
        onValueClicked(item as SubscriptionItem.Value)
    }

    binding.explanationLink.setOnClickListener {
        onExplanationClicked(item as SubscriptionItem.Value)
    }

    bind { payloads ->
        val item = item as SubscriptionItem.Value
        // The title falls back from the value's name to the operator's name, and then to an empty
        // string when there is no operator.
        binding.title.text = item.value.name ?: item.operator?.name.orEmpty()
        // A Boolean stored under "payload_checked" in a partial-update payload overrides
        // item.value.enabled. A full rebind has no payloads and uses the item's field.
        binding.valueSwitch.isChecked = fromPayloadsOrElse(payloads, "payload_checked") {
            item.value.enabled
        }

        val operator = item.operator

        // An operator logo URL takes precedence over the mode drawable. runCatching discards any
        // exception thrown while building or enqueuing the Coil request, so binding still goes on.
        if (operator != null && operator.logoUrl != null) {
            item.operator?.logoUrl?.let { logoUrl ->
                kotlin.runCatching {
                    with(binding.icon) {
                        Coil.imageLoader(context).enqueue(
                            ImageRequest.Builder(context)
                                .data(logoUrl)
                                .target(this)
                                .build()
                        )
                    }
                }
            }
        } else {
            // When getDrawableCircle returns null, the icon's drawable is cleared.
            binding.icon.setImageDrawable(item.mode.getDrawableCircle(context))
        }

        // The icon stays visible when an operator exists even if it has no logo, because the mode
        // drawable branch then fills it.
        binding.icon.visibility = if (item.mode != null || item.operator != null) View.VISIBLE else View.GONE
        binding.explanationLink.visibility =
            if (item.value.informationLink != null) View.VISIBLE else View.GONE
    }
}


fun subscriptionItemHeader() =
    adapterDelegateViewBinding<SubscriptionItem, SubscriptionItem, SubscriptionsItemHeaderBinding>(
        { layoutInflater, root -> SubscriptionsItemHeaderBinding.inflate(layoutInflater, root, false) },
        on = { item, _, _ -> item is SubscriptionItem.Header }
    ) {
        bind {
            binding.header.text = (item as SubscriptionItem.Header).title
        }
    }

fun subscriptionItemEnableAll(onEnableEverythingClicked: (SubscriptionItem.EnableAll) -> Unit) =
    adapterDelegateViewBinding<SubscriptionItem, SubscriptionItem, SubscriptionsItemHeaderEnableAllBinding>(
        { layoutInflater, root ->
            SubscriptionsItemHeaderEnableAllBinding.inflate(
                layoutInflater,
                root,
                false
            )
        },
        on = { item, _, _ -> item is SubscriptionItem.EnableAll }
    ) {
        binding.container.setOnClickListener {
            onEnableEverythingClicked(item as SubscriptionItem.EnableAll)
        }

        binding.enableAll.setOnClickListener {
            onEnableEverythingClicked(item as SubscriptionItem.EnableAll)
        }

        bind { payloads ->
            val enableAllItem = item as SubscriptionItem.EnableAll
            // A checked value, whether it comes from the payload or from toggled, colours the
            // container with networkPrimaryColor. An unchecked value uses grey_500.
            val checked = fromPayloadsOrElse(payloads, "payload_checked") { enableAllItem.toggled }
            binding.enableAll.isChecked = checked
            binding.container.setBackgroundColor(
                ContextCompat.getColor(context, if (checked) R.color.networkPrimaryColor else R.color.grey_500)
            )
        }
    }

/**
 * Empty rows have no bind block, because their layout shows no data from the item.
 */
fun subscriptionItemEmpty() =
    adapterDelegateViewBinding<SubscriptionItem, SubscriptionItem, SubscriptionsItemEmptyBinding>(
        { layoutInflater, root -> SubscriptionsItemEmptyBinding.inflate(layoutInflater, root, false) },
        on = { item, _, _ -> item is SubscriptionItem.Empty }
    ) {
    }

/**
 * Returns the value stored under [key] in the first payload bundle that contains it,
 * or the result of [otherwise] when it is absent, null or not of type [X].
 */
inline fun <T, V : ViewBinding, reified X> AdapterDelegateViewBindingViewHolder<T, V>.fromPayloadsOrElse(
    payloads: List<Any>,
    key: String,
    otherwise: () -> X
): X {
    // Payloads that are not Bundles are skipped, and only the first Bundle holding the key is
    // read. An empty list, as on a full rebind, yields otherwise().
    val bundle = payloads.firstOrNull { it is Bundle && it.containsKey(key) } as? Bundle
    val value = bundle?.get(key)
    // The reified X makes the is check possible at runtime. For example, with X as Boolean, a
    // stored true is returned, while a String stored under the key falls through to otherwise().
    return if (value != null && value is X) {
        value
    } else {
        otherwise()
    }
}

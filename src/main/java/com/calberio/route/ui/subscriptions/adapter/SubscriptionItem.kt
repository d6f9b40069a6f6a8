/*
 * The rows of the subscriptions screens: a section header, a category of passes (opening its own
 * level), a pass with its operator or mode and whether the user holds it, the switch that turns on
 * every pass of a category, and the row saying there is no pass. Rows are the same when they stand
 * for the same header, category, pass or switch; a pass or switch whose checked state alone changed
 * is rebound with that state as payload. The list draws a line under each row, except under a
 * section header and above the next one.
 */
package com.calberio.route.ui.subscriptions.adapter

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.route.transitpass.TransitPass
import com.calberio.model.route.transitpass.TransitPassSet

sealed class SubscriptionItem {

    data class Header(val title: String) : SubscriptionItem()

    data class Category(val value: TransitPassSet) : SubscriptionItem()

    data class Value(
        val value: TransitPass,
        val network: AppNetwork.Operator?,
        val mod: Modes?,
    ) : SubscriptionItem() {
        val operator: AppNetwork.Operator? get() = network
        val mode: Modes? get() = mod
    }

    data class EnableAll(
        val name: String,
        val level: Int,
        val toggled: Boolean,
    ) : SubscriptionItem()

    data object Empty : SubscriptionItem()
}

class SubscriptionItemDiffer : DiffUtil.ItemCallback<SubscriptionItem>() {
    override fun areItemsTheSame(oldItem: SubscriptionItem, newItem: SubscriptionItem): Boolean = when {
        oldItem is SubscriptionItem.Header && newItem is SubscriptionItem.Header -> oldItem.title == newItem.title
        oldItem is SubscriptionItem.Category && newItem is SubscriptionItem.Category ->
            oldItem.value.name == newItem.value.name && oldItem.value.level == newItem.value.level
        oldItem is SubscriptionItem.Value && newItem is SubscriptionItem.Value -> oldItem.value.id == newItem.value.id
        oldItem is SubscriptionItem.EnableAll && newItem is SubscriptionItem.EnableAll ->
            oldItem.name == newItem.name && oldItem.level == newItem.level
        else -> oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: SubscriptionItem, newItem: SubscriptionItem): Boolean = oldItem == newItem

    override fun getChangePayload(oldItem: SubscriptionItem, newItem: SubscriptionItem): Any? = when {
        oldItem is SubscriptionItem.Value && newItem is SubscriptionItem.Value &&
            oldItem.copy(value = oldItem.value.copy(enabled = newItem.value.enabled)) == newItem ->
            Bundle().apply { putBoolean("payload_checked", newItem.value.enabled) }
        oldItem is SubscriptionItem.EnableAll && newItem is SubscriptionItem.EnableAll &&
            oldItem.copy(toggled = newItem.toggled) == newItem ->
            Bundle().apply { putBoolean("payload_checked", newItem.toggled) }
        else -> null
    }
}

fun subscriptionAdapterDecorations(
    context: Context,
    adapter: AsyncListDifferDelegationAdapter<SubscriptionItem>,
): List<RecyclerView.ItemDecoration> = listOf(object : DividerItemDecoration(context, VERTICAL) {
    private val bounds = android.graphics.Rect()

    override fun onDraw(c: android.graphics.Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = drawable ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            val items = adapter.items ?: return
            val item = items.getOrNull(position) ?: continue
            val next = items.getOrNull(position + 1)
            if (item is SubscriptionItem.Header || next == null || next is SubscriptionItem.Header) continue
            parent.getDecoratedBoundsWithMargins(child, bounds)
            val bottom = bounds.bottom + Math.round(child.translationY)
            divider.setBounds(parent.paddingLeft, bottom - divider.intrinsicHeight, parent.width - parent.paddingRight, bottom)
            divider.draw(c)
        }
    }
})

/*
 * Builds the RecyclerView adapter for the disruption list, where each row is one
 * LineDisruptionItem subtype: Header, Disruption or Empty. Each delegate inflates its own view
 * binding and handles only items of its subtype. When a new list is submitted, the adapter uses
 * LineDisruptionItemDiffer to work out which rows changed.
 */
package com.`is`.android.views.disruptions.linedisruptionsv2.adapterdelegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.`is`.android.databinding.LineDisruptionsDisruptionItemBinding
import com.`is`.android.databinding.LineDisruptionsHeaderItemBinding
import com.`is`.android.databinding.LineDisruptionsNothingItemBinding

/**
 * AsyncListDiffer computes list differences off the main thread, so callers must submit a new list
 * rather than change the current one in place for rows to update.
 */
fun lineDisruptionAdapter(): AsyncListDifferDelegationAdapter<LineDisruptionItem> =
    AsyncListDifferDelegationAdapter(
        LineDisruptionItemDiffer(),
        lineDisruptionItemDisruptionAdapterDelegate(),
        lineDisruptionItemHeaderAdapterDelegate(),
        lineDisruptionItemEmptyAdapterDelegate(),
    )

/**
 * The placeholder row shows a fixed layout, so it needs no bind block.
 */
fun lineDisruptionItemEmptyAdapterDelegate(): AdapterDelegate<List<LineDisruptionItem>> =
    adapterDelegateViewBinding<LineDisruptionItem.Empty, LineDisruptionItem, LineDisruptionsNothingItemBinding>(
        { inflater: LayoutInflater, parent: ViewGroup ->
            LineDisruptionsNothingItemBinding.inflate(inflater, parent, false)
        }
    ) { }

fun lineDisruptionItemHeaderAdapterDelegate(): AdapterDelegate<List<LineDisruptionItem>> =
    adapterDelegateViewBinding<LineDisruptionItem.Header, LineDisruptionItem, LineDisruptionsHeaderItemBinding>(
        { inflater: LayoutInflater, parent: ViewGroup ->
            LineDisruptionsHeaderItemBinding.inflate(inflater, parent, false)
        }
    ) {
        bind {
            binding.root.text = item.title
            // Marking the header as an accessibility heading lets screen readers jump from section
            // to section.
            ViewCompat.setAccessibilityHeading(binding.root, true)
        }
    }
        
fun lineDisruptionItemDisruptionAdapterDelegate(): AdapterDelegate<List<LineDisruptionItem>> =
    adapterDelegateViewBinding<LineDisruptionItem.Disruption, LineDisruptionItem, LineDisruptionsDisruptionItemBinding>(
        { inflater: LayoutInflater, parent: ViewGroup ->
            LineDisruptionsDisruptionItemBinding.inflate(inflater, parent, false)
        }
    ) {
        bind {
            // The row leaves all rendering of the wrapped inner disruption to its root view's
            // bindView.
            binding.root.bindView(item.inner, false)
        }
    }

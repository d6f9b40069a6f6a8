/*
 * Builds the adapter for a contract's validation history, which mixes header rows and validation
 * rows in one list diffed by HistoriesDiff. Each delegate claims rows by HistoryItem subtype,
 * inflates its own binding and assigns the item to that binding's variable. The view model fills
 * this list with Validation items grouped by time.
 */
package com.calberio.android.eticketing.ui.ongoing

import android.content.Context
import android.view.LayoutInflater
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.android.eticketing.databinding.ValidationHistoryHeaderBinding
import com.calberio.android.eticketing.databinding.ValidationListItemBinding
import com.calberio.android.eticketing.ui.histories.HistoryItem
import com.calberio.core.util.adapters.AdapterBuilder
import com.calberio.core.util.adapters.AdapterDelegateDataBuilder

fun validationAdapter(context: Context): AsyncListDifferDelegationAdapter<HistoryItem> {
    val inflater = LayoutInflater.from(context)
    return AdapterBuilder<HistoryItem>().apply {
        diffCallback(HistoriesDiff)

        withDataView(contentsDelegate())

        withDataView(headerDelegate())
    }.build(inflater)
}

private fun headerDelegate() =
        AdapterDelegateDataBuilder<HistoryItem.Header, HistoryItem, ValidationHistoryHeaderBinding>().apply {
            // Claims only Header items, so it never takes the Validation rows handled by the other
            // delegate.
            whenViewMatches {
                it is HistoryItem.Header
            }

            bindBinding { layoutInflater, parent ->
                ValidationHistoryHeaderBinding.inflate(layoutInflater, parent, false)
            }

            bindLayout { data, binding, _ ->
                binding.item = data
            }
        }

private fun contentsDelegate() =
        AdapterDelegateDataBuilder<HistoryItem.Validation, HistoryItem, ValidationListItemBinding>().apply {
            bindBinding { layoutInflater, parent ->
                ValidationListItemBinding.inflate(layoutInflater, parent, false)
            }

            // Matches only Validation items. It is registered before the header delegate, but the
            // two subtype checks never overlap, so the order does not change which delegate
            // handles a row.
            whenViewMatches {
                it is HistoryItem.Validation
            }

            bindLayout { data, binding, _ ->
                binding.validation = data
            }
        }

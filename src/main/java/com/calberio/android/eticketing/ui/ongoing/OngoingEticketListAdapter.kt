/*
 * Builds the list adapter for the ongoing contracts screen, with diffing through
 * OngoingContractItemDiff and a single row type. The one delegate inflates an
 * OngoingTicketFragmentBinding for each row and hands it the contract, leaving the layout's
 * bindings to display it.
 */
package com.calberio.android.eticketing.ui.ongoing

import android.content.Context
import android.view.LayoutInflater
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.android.eticketing.data.OngoingContractItem
import com.calberio.android.eticketing.databinding.OngoingTicketFragmentBinding
import com.calberio.core.util.adapters.AdapterBuilder
import com.calberio.core.util.adapters.AdapterDelegateDataBuilder

fun ongoingsAdapter(context: Context): AsyncListDifferDelegationAdapter<OngoingContractItem> {
    val inflater = LayoutInflater.from(context)
    return AdapterBuilder<OngoingContractItem>().apply {
        diffCallback(OngoingContractItemDiff)

        withDataView(ongoingsDelegate())
    }.build(inflater)
}

private fun ongoingsDelegate() =
        AdapterDelegateDataBuilder<OngoingContractItem, OngoingContractItem, OngoingTicketFragmentBinding>().apply {

    bindBinding { inflater, parent ->
        OngoingTicketFragmentBinding.inflate(inflater, parent, false)
    }

    // Always matches, so every item uses this delegate; it is also the only one registered with
    // the adapter.
    whenViewMatches {
        true
    }

    bindLayout { data, binding, _ ->
        binding.contract = data
    }
}

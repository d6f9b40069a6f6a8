/*
 * Builds a list adapter for taxi drivers, where one view-binding delegate inflates each row, fills
 * in the name, company and city, and passes call-button taps to the caller's callback, with list
 * changes diffed by TaxiItemDiffCallback.
 */
package com.calberio.route.ui.roadmap

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.route.data.taxi.model.TaxiDriver
import com.calberio.route.databinding.AvailableDriverItemLayoutBinding

fun availableDriverAdapter(onItemClicked: (TaxiDriver) -> Unit) : AsyncListDifferDelegationAdapter<TaxiDriver>  {
    return AsyncListDifferDelegationAdapter(
        TaxiItemDiffCallback,
        driverDelegate(onItemClicked)
    )
}

private fun driverDelegate(onClickListener:(TaxiDriver) -> Unit): AdapterDelegate<List<TaxiDriver>> =
    adapterDelegateViewBinding<TaxiDriver, TaxiDriver, AvailableDriverItemLayoutBinding>(
        { inflater, container -> AvailableDriverItemLayoutBinding.inflate(inflater, container, false) },
        on = { item, _, _ ->  item is TaxiDriver }
    ) {
        // The listener is set once per created row, not in bind, and it reads item when tapped, so
        // it reports whichever driver is bound to that row at that moment.
        binding.callButton.setOnClickListener {
            onClickListener(item);
        }
        bind {
            binding.driverName.setText(item.name)
            binding.taxiCompanyName.setText(item.company)
            binding.taxiLocation.setText(item.city)

        }
    }

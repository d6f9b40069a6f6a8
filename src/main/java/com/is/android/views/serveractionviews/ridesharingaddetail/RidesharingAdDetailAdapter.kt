/*
 * Builds the list adapter for ride-share ads. ridesharingAdsAdapter puts one data delegate into an
 * AdapterBuilder that uses RidesharingAdItemCallback for diffing. The delegate inflates
 * MaasRidesharingAdItemBinding, fills it from each item and passes row taps to the caller's
 * listener.
 */
package com.`is`.android.views.serveractionviews.ridesharingaddetail

import android.content.Context
import android.view.LayoutInflater
import coil.Coil
import coil.request.ImageRequest
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.util.FormatTools
import com.calberio.core.util.adapters.AdapterBuilder
import com.calberio.core.util.adapters.AdapterDelegateDataBuilder
import com.calberio.model.core.data.serveractionsviews.ridesharingaddetail.RidesharingAdItem
import com.`is`.android.databinding.MaasRidesharingAdItemBinding

fun ridesharingAdsAdapter(
    context: Context,
    onClickListener: (ridesharingAd: RidesharingAdItem) -> Unit
): AsyncListDifferDelegationAdapter<RidesharingAdItem> {
    val inflater = LayoutInflater.from(context)
    return AdapterBuilder<RidesharingAdItem>().apply {
        diffCallback(RidesharingAdItemCallback)

        withDataView(ridesharingItemDelegate(onClickListener))
    }.build(inflater)
}

private fun ridesharingItemDelegate(onClickListener: (ridesharingAd: RidesharingAdItem) -> Unit) = AdapterDelegateDataBuilder<RidesharingAdItem, RidesharingAdItem, MaasRidesharingAdItemBinding>().apply {
    bindBinding { layoutInflater, parent -> MaasRidesharingAdItemBinding.inflate(layoutInflater, parent, false) }
    bindLayout { dataItem, viewDataBinding, _ ->
        viewDataBinding.data = dataItem
        // Distance is optional, and when it is null the distance text keeps whatever the binding
        // set. Otherwise it is cut to whole units before formatting, so 1234.7 becomes 1234.
        dataItem.distance?.let {
            viewDataBinding.distance.text = FormatTools.formatDistance(viewDataBinding.root.context, it.toInt(), true)
        }

        with(viewDataBinding.brandIcon) {
            val url = dataItem.operator.logoUrl
            // The logo request is queued and loads into brandIcon without blocking. The context
            // used here is the image view's own.
            Coil.imageLoader(context)
                .enqueue(
                    ImageRequest.Builder(context)
                        .data(url)
                        .target(this).build()
                )
        }
    }
    this.bindEvents { data, viewDataBinding ->
        viewDataBinding.rootView.setOnClickListener {
            // data is called when the tap happens, so the listener gets the item that is bound at
            // that moment.
            onClickListener(data())
        }
    }
}

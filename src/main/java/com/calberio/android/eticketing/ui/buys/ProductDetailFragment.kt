/*
 * The details of one product of the catalog, passed as the "buy_item" argument: its name, its
 * description, and for a priced product its unit price and the most that can be bought at once.
 * Without a product the screen shows that it cannot be displayed.
 */
package com.calberio.android.eticketing.ui.buys

import android.os.Parcelable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import com.calberio.android.eticketing.R
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.sdk.tools.Formats
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The toolbar title comes from the resource handed to ComposeFragment, and SetContent draws the
 * body.
 */
internal class ProductDetailFragment : ComposeFragment(titleRes = R.string.mticket_product_detail_title) {

    /**
     * Koin resolves this on first use and ties it to this fragment, so the same view model and its
     * state are kept across recompositions.
     */
    private val viewModel: ProductDetailViewModel by viewModel()

    @Composable
    override fun SetContent() {
        // Each new value of the state flow recomposes the screen.
        val state by viewModel.state.collectAsState()
        Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            val item = state.buyItem
            // An error flag or a missing product leaves only the error text. Because item is a
            // local value, it is known to be non-null after this check.
            if (state.error || item == null) {
                Text(stringResource(R.string.mticket_product_detail_error))
                return@Column
            }
            Text(item.displayName, style = MaterialTheme.typography.h6, fontWeight = FontWeight.Bold)
            Text(item.displayDescription, modifier = Modifier.padding(top = 8.dp), style = MaterialTheme.typography.body1)
            // Only priced products carry a price and a purchase limit, so other kinds stop after
            // the description.
            if (item is BuyItem.BuyItemWithPrice) {
                Text(
                    stringResource(R.string.mticket_product_detail_price, Formats.formatPrice(item.price.amount, item.price.currency, true)),
                    modifier = Modifier.padding(top = 16.dp),
                    fontWeight = FontWeight.Bold,
                )
                // The limit is passed as the format argument of the string resource.
                Text(stringResource(R.string.mticket_product_detail_max, item.max), modifier = Modifier.padding(top = 4.dp))
            }
        }
    }

    companion object {
        private const val ARG_BUY_ITEM = "buy_item"

        fun newInstance(item: BuyItem) = ProductDetailFragment().apply {
            // The cast makes bundleOf store the product as a Parcelable. A BuyItem that does not
            // implement Parcelable would throw ClassCastException here.
            arguments = bundleOf(ARG_BUY_ITEM to item as Parcelable)
        }
    }
}

/*
 * Renders the quantity stepper for a priced product card. It wires the increase and decrease
 * actions to callback objects, and it animates the control while the product still lacks required
 * evidences.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable

import com.calberio.android.eticketing.data.evidences.EvidenceItem

import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope

internal class ProductsListBuyItemContent(
    private val item: BuyItem,
    private val missingEvidences: List<EvidenceItem.MissingEvidenceItem>,
    private val listener: BuyTicketClickListener,
    private val coroutineScope: CoroutineScope,
    private val products: ImmutableList<BuyItem>,
    private val listState: LazyListState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The item must be a BuyItemWithPrice, or the cast throws. The increase callback also gets
        // the scope, the product list and the list state, while the decrease callback needs only
        // the listener and the item.
        BuyItemQuantityContent(
            item = item as BuyItem.BuyItemWithPrice,
            quantityMore = ProductsListQuantityMoreCallback(
                listener,
                item,
                coroutineScope,
                products,
                listState
            ),
            quantityLess = QuantityLessCallback(
                listener,
                item
            ),
            shouldAnimate = missingEvidences.isNotEmpty()
        )
    }
}

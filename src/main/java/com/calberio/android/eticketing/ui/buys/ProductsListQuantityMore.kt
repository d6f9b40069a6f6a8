/*
 * Increment callback: it tells the listener to raise the quantity of its item, which must be a
 * BuyItemWithPrice, then scrolls listState to that item within products.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProductsListQuantityMore(
    private val listener: BuyTicketClickListener,
    private val item: BuyItem,
    private val coroutineScope: CoroutineScope,
    private val products: ImmutableList<BuyItem>,
    private val listState: LazyListState,
) : () -> Unit {
    override fun invoke() {
        listener.onQuantityMore(item as BuyItem.BuyItemWithPrice)
        // The scroll runs in a coroutine launched in the given scope, so invoke returns before
        // scrolling finishes.
        coroutineScope.launch { scrollToQuantityItem(products, item, listState) }
    }
}

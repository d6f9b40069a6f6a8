/*
 * Builds the quantity stepper for a priced product by casting the item to BuyItemWithPrice and
 * wrapping the listener in new More and Less callback objects.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ProductsListQuantityContent(
    item: BuyItem,
    listener: BuyTicketClickListener,
    coroutineScope: CoroutineScope,
    products: ImmutableList<BuyItem>,
    listState: LazyListState,
) {
    // The cast fails for items of other subtypes. More also scrolls the list to the item after
    // notifying, while Less only notifies.
    BuyItemQuantityContent(
        item = item as BuyItem.BuyItemWithPrice,
        onQuantityMore = ProductsListQuantityMore(
            listener = listener,
            item = item,
            coroutineScope = coroutineScope,
            products = products,
            listState = listState,
        ),
        onQuantityLess = ProductsListQuantityLess(listener = listener, item = item),
    )
}

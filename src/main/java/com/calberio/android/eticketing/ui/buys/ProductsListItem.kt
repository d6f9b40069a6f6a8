/*
 * One row of the ticket catalog, chosen by the item's kind: an origin-destination product still to
 * define shows its define button; a defined origin-destination product shows its quantity and
 * price with a border that blinks once when it appears; a plain product shows its quantity and
 * price, and an evidences button while some of its required evidences are not validated. Raising
 * a quantity scrolls the list to that row.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ProductsListItem(
    item: BuyItem,
    products: ImmutableList<BuyItem>,
    listener: BuyTicketClickListener,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    validatedEvidencesIds: ImmutableList<String>,
) {
    when (item) {
        is BuyItem.BuyItemOD -> BaseProductCard(
            item = item,
            onShowDescription = ProductsListShowDescription(listener, item),
            rightContent = { ProductsListDefineButton(listener, item) },
        )
        is BuyItem.BuyItemWithPrice.BuyItemODProduct -> {
            val animate = rememberSaveable(item) { mutableStateOf(true) }
            BaseProductCard(
                item = item,
                onShowDescription = ProductsListShowDescription(listener, item),
                modifier = Modifier.odChildBorderBlink(animate.value, ProductsListHideAnimation(animate)),
                rightContent = { ProductsListQuantityContent(item, listener, coroutineScope, products, listState) },
            )
        }
        is BuyItem.BuyItemWithPrice.BuyItemProduct -> {
            val missingEvidences = item.requiredEvidences.filter { it.id !in validatedEvidencesIds }
            BaseProductCard(
                item = item,
                onShowDescription = ProductsListShowDescription(listener, item),
                rightContent = {
                    BuyItemQuantityContent(
                        item = item,
                        onQuantityMore = ProductsListQuantityMore(listener, item, coroutineScope, products, listState),
                        onQuantityLess = ProductsListQuantityLess(listener, item),
                    )
                },
                bottomContent = if (missingEvidences.isNotEmpty()) {
                    { EvidencesButton(onClick = { listener.onShowEvidences(item) }) }
                } else null,
            )
        }
    }
}

/** Scrolls the list so that the row of [item] (found by its list id) is shown. */
internal suspend fun scrollToQuantityItem(
    products: ImmutableList<BuyItem>,
    item: BuyItem,
    listState: LazyListState,
) {
    val index = products.indexOfFirst { it.listId == item.listId }
    if (index >= 0) listState.animateScrollToItem(index)
}

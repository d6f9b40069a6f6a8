/*
 * Draws one row of the buy-products list by index and chooses the card layout from the item's
 * subtype. Plain OD items get an unselected card, and OD products get a selected card whose border
 * blinks once. Regular products get a card with a quantity stepper, plus an evidences button when
 * some required evidences are not yet validated.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier

import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope

private class ProductsListItemContent(
    private val items: List<BuyItem>,
    private val listener: BuyTicketClickListener,
    private val coroutineScope: CoroutineScope,
    private val products: ImmutableList<BuyItem>,
    private val listState: LazyListState,
    private val validatedEvidencesIds: ImmutableList<Long>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val mutable = items[index]

        // Each branch builds its click and content callbacks from the same listener, so every user
        // action on the card reaches that one listener.
        when (mutable) {
            is BuyItem.BuyItemOD -> BaseProductCard(
                item = mutable,
                onClick = ProductsListOdClick(listener, mutable),
                modifier = null,
                isSelected = false,
                contentView = ProductsListOdContent(
                    listener,
                    mutable
                )
            )
            is BuyItem.BuyItemWithPrice.BuyItemODProduct -> {
                // The flag is keyed on the item, so a different item starts again at true. It is
                // saveable, so a finished blink stays off after the screen is recreated.
                val animate = rememberSaveable(mutable, init = ProductsListShouldAnimate)
                BaseProductCard(
                    item = mutable,
                    onClick = ProductsListOdCallback(listener, mutable),
                    modifier = Modifier.odChildBorderBlink(animate.value) {
                        // Turning the flag off when the blink modifier reports completion makes
                        // the blink play only once per item.
                        animate.value = false
                    },
                    isSelected = true,
                    contentView = ProductsListOdProductContent(
                        mutable,
                        listener,
                        coroutineScope,
                        products,
                        listState
                    )
                )
            }
            is BuyItem.BuyItemWithPrice.BuyItemProduct -> {
                // Keeps only evidences whose id is not validated. For example, required ids 1, 2
                // and 3 with validated [2] leave 1 and 3, which animates the stepper and shows the
                // evidences button.
                val missingEvidences = mutable.requiredEvidences.filter {
                    !validatedEvidencesIds.contains(it.id)
                }
                BaseProductCard(
                    item = mutable,
                    onClick = ProductsListProductClick(listener, mutable),
                    modifier = null,
                    isSelected = false,
                    contentView = ProductsListBuyItemContent(
                        mutable,
                        missingEvidences,
                        listener,
                        coroutineScope,
                        products,
                        listState
                    ),
                    content = ProductsListEvidencesContent(missingEvidences, listener, mutable)
                )
            }
        }
    }
}

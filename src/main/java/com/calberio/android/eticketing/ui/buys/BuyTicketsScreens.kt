/*
 * Builds the Compose UI for buying tickets: product cards, a quantity-and-price block, a recap
 * card with the total and a purchase button, the scrolling product list, a scroll helper and a
 * blinking border modifier. BaseProductCard is a clickable card whose ConstraintLayout places the
 * name, the description and two optional slots that callers fill with extra content. ProductsList
 * creates one LazyListState and one coroutine scope and passes both, with the whole product list,
 * to every ProductsListItem row, so any row can launch a scroll such as animateToLast.
 * odChildBorderBlink keeps its own animation state for each element it is applied to and reports
 * the end of its animation through a callback.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.animation.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.calberio.android.eticketing.R
import com.calberio.design.compose.common.QuantitySelectorItem
import com.calberio.design.compose.util.primaryAction
import com.calberio.sdk.tools.Formats
import kotlinx.collections.immutable.ImmutableList

/**
 * Text button with a 12dp information icon followed by a bold caption label; the icon has a null
 * contentDescription, so accessibility services announce only the label.
 */
@Composable
internal fun EvidencesButton(
    onClick: () -> Unit,
) {
    TextButton(onClick = onClick) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                modifier = Modifier.size(12.dp),
                painter = painterResource(id = R.drawable.ic_information_not_filled),
                contentDescription = null
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = stringResource(id = R.string.mticket_account_qualifying_criteria_card),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.caption
            )
        }
    }
}

/**
 * Filled button whose only content is the semibold caption label for selecting an OD.
 */
@Composable
internal fun DefineODButton(
    onClick: () -> Unit,
) {
    Button(onClick = onClick) {
        Text(
            text = stringResource(id = R.string.mticket_buy_select_od),
            style = MaterialTheme.typography.caption,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Clicking anywhere on the card passes the item to onShowDescription. The name sits top-left,
 * rightContent top-right, bottomContent under the name and the description along the bottom at
 * full width; displayEdge adds a right-aligned sale-period caption.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun BaseProductCard(
    item: BuyItem,
    onShowDescription: (BuyItem) -> Unit,
    modifier: Modifier = Modifier,
    displayEdge: Boolean = false,
    rightContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
) {
    // The card always fills the width; the caller's modifier is applied to the inner
    // ConstraintLayout, not to the Card.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RectangleShape,
        onClick = {
            onShowDescription(item)
        }
    ) {
        ConstraintLayout(modifier = modifier.fillMaxWidth()) {

            // edgeTextContent gets a reference in every case but is only placed when displayEdge
            // is true.
            val (textName, subText, edgeTextContent, bottomBlock, rightBlock) = createRefs()

            Text(
                modifier = Modifier
                    .padding(16.dp, 16.dp, 0.dp, 0.dp)
                    .constrainAs(textName) {
                        // Without the edge text, the name is linked to both parent edges with bias
                        // 0, so it is pinned to the top with an 8dp margin rather than centred;
                        // with the edge text it is linked to the top only.
                        if (displayEdge.not()) {
                            linkTo(
                                parent.top,
                                parent.bottom,
                                topMargin = 8.dp,
                                bottomMargin = 8.dp,
                                bias = 0f
                            )
                        } else {
                            top.linkTo(parent.top)
                        }
                        // Ending at the right slot's start, together with fillToConstraints width,
                        // makes long names wrap before the right content instead of running under
                        // it.
                        end.linkTo(rightBlock.start)

                        start.linkTo(parent.start)

                        width = Dimension.fillToConstraints
                    },
                text = item.displayName,
                style = MaterialTheme.typography.body1,
            )

            Column(
                modifier = Modifier
                    .padding(16.dp, 0.dp)
                    .constrainAs(bottomBlock) {
                        // The bottom slot is chained between the name and the description; only
                        // when the edge text exists is its end bounded and its width stretched,
                        // otherwise it wraps its content.
                        top.linkTo(textName.bottom)
                        bottom.linkTo(subText.top)

                        start.linkTo(parent.start)
                        if (displayEdge) {
                            end.linkTo(edgeTextContent.start)
                            width = Dimension.fillToConstraints
                        }
                    }
            ) {
                bottomContent?.invoke()
            }

            // The edge caption fills the space between the name's end and the parent's end;
            // semantics(true) merges its content into one accessibility node.
            if (displayEdge) {
                Text(
                    modifier = Modifier
                        .padding(0.dp, 16.dp, 16.dp, 0.dp)
                        .constrainAs(edgeTextContent) {
                            top.linkTo(parent.top)
                            start.linkTo(textName.end)
                            bottom.linkTo(subText.top)

                            end.linkTo(parent.end)
                        }
                        .semantics(true) { },
                    text = stringResource(R.string.mticket_sale_period_buy),
                    style = MaterialTheme.typography.caption,
                    textAlign = TextAlign.End,
                    fontWeight = FontWeight.Light,
                )
            }

            Text(
                modifier = Modifier
                    .padding(16.dp, 0.dp, 16.dp, 16.dp)
                    .constrainAs(subText) {
                        // The description always starts below the bottom slot and spans the full
                        // card width, so it stays last even when bottomContent is null.
                        top.linkTo(
                            anchor = bottomBlock.bottom,
                        )
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)

                        width = Dimension.fillToConstraints
                    },
                text = if (item.state == BuyItem.BuyState.FROM_CURRENT_PERIOD)
                    stringResource(R.string.mticket_errors_not_available_anymore)
                else item.displayDescription,
                style = MaterialTheme.typography.caption,
                fontWeight = FontWeight.Light,
            )

            // The right slot stays as an empty padded Box when rightContent is null.
            Box(
                modifier = Modifier
                    .padding(0.dp, 16.dp, 16.dp, 0.dp)
                    .constrainAs(rightBlock) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    },
            ) {
                rightContent?.invoke()
            }
        }
    }
}

/**
 * Quantity selector and price stacked right-aligned; the selector is enabled exactly when
 * isDisabled is false.
 */
@Composable
internal fun BuyItemQuantityContent(
    item: BuyItem.BuyItemWithPrice,
    onQuantityMore: () -> Unit,
    onQuantityLess: () -> Unit,
    isDisabled: Boolean = false,
) {
    Column(
        horizontalAlignment = Alignment.End
    ) {
        QuantitySelectorItem(
            quantity = item.quantity,
            maxQuantity = item.max,
            onQuantityMore = onQuantityMore,
            onQuantityLess = onQuantityLess,
            enabled = isDisabled.not(),
            quantityContentDescription = stringResource(R.string.mticket_accessibility_selected_quantity) + item.quantity,
            moreContentDescription = stringResource(R.string.mticket_accessibility_add_item),
            lessContentDescription = stringResource(R.string.mticket_accessibility_remove_item)
        )

        Spacer(modifier = Modifier.height(8.dp))
        // The trailing true occupies the same position as the flag the recap card passes by name
        // as currencySymbolSwapped; focusable lets focus navigation stop on the price.
        Text(
            text = Formats.formatPrice(
                item.price.amount,
                item.price.currency,
                true
            ),
            modifier = Modifier
                .focusable(true)
                .background(MaterialTheme.colors.background, RoundedCornerShape(4.dp))
                .padding(8.dp, 4.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.body2
        )
    }
}

/**
 * Shows the formatted total and a purchase button; price is handed unchanged as an Int to
 * Formats.formatPrice, so its unit is whatever that formatter expects.
 */
@Composable
fun BuyTicketsRecapCard(
    price: Int,
    totalCount: Int,
    currency: String,
    onPurchase: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RectangleShape
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    stringResource(id = R.string.mticket_basket_total),
                    fontWeight = FontWeight.Light
                )
                Spacer(modifier = Modifier.width(5.dp))
                // Keyed on price and currency, so the string is only formatted again when one of
                // them changes.
                val formattedPrice = remember(price, currency) {
                    Formats.formatPrice(
                        costInCents = price,
                        currencyCode = currency,
                        alwaysShowDecimals = true
                    )
                }
                Text(
                    text = formattedPrice,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            Button(
                onClick = onPurchase,
                modifier = Modifier.primaryAction(),
            ) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    // totalCount both chooses the plural form and fills the format argument, e.g.
                    // 1 picks the singular text and 3 the plural text showing 3.
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = pluralStringResource(
                            id = R.plurals.mticket_buy_confirm_ticket_number,
                            count = totalCount,
                            totalCount
                        )
                    )

                    Icon(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        painter = painterResource(id = R.drawable.ic_arrow_button_filled),
                        contentDescription = null
                    )
                }
            }
        }
    }
}

/**
 * Each row is keyed by listId, so listIds must be unique; LazyColumn rejects duplicate keys, and
 * the key keeps each row's state attached to its product when the list changes.
 */
@Composable
fun ProductsList(
    products: ImmutableList<BuyItem>,
    validatedEvidencesIds: ImmutableList<String>,
    listener: BuyTicketClickListener,
    modifier: Modifier = Modifier,
) {
    // One state and one scope are shared by every row, so a scroll launched from any row moves
    // this same list.
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    LazyColumn(
        modifier = modifier,
        state = listState,
    ) {
        items(
            products,
            key = {
                it.listId
            }
        ) { product ->
            ProductsListItem(
                product,
                products,
                listener,
                scope,
                listState,
                validatedEvidencesIds,
            )
        }
    }
}

/**
 * Precondition: products must not be empty, because last() throws NoSuchElementException on an
 * empty list. Example: with quantities [0, 0, 0] and item equal to the third element, the list
 * scrolls to index 2; if any quantity is above 0 it returns without scrolling.
 */
private suspend fun animateToLast(
    products: List<BuyItem.BuyItemWithPrice>,
    item: BuyItem.BuyItemWithPrice,
    listState: LazyListState,
) {
    // Scrolls to the last item only while nothing is selected and the given item is the last one
    val currentItemAfterChange = products.find { it.quantity > 0 }

    if (currentItemAfterChange != null) return

    if (item == products.last()) {
        listState.animateScrollToItem(products.size - 1)
    }
}

/**
 * composed gives every element that uses this modifier its own Animatable and effect, starting
 * from a transparent 2dp border.
 */
internal fun Modifier.odChildBorderBlink(
    shouldAnimate: Boolean,
    disableAnimate: () -> Unit,
) = composed {
    val animatable = remember { Animatable(Color.Transparent) }
    val primary = MaterialTheme.colors.primary
    // Keyed on the constant true, the effect runs once when the modifier enters composition; later
    // changes of shouldAnimate do not restart it.
    LaunchedEffect(key1 = true) {
        // When no blink is wanted, the colour fades to transparent over 200ms and then
        // disableAnimate is called.
        if (shouldAnimate.not()) {
            animatable.animateTo(Color.Transparent, tween(200))
            disableAnimate.invoke()
            return@LaunchedEffect
        }

        // The blink takes 200 + 5 × 500 = 2700ms and ends on the primary colour, which stays after
        // disableAnimate is called.
        animatable.animateTo(Color.Transparent, tween(200))
        animatable.animateTo(primary, tween(500))
        animatable.animateTo(Color.Transparent, tween(500))
        animatable.animateTo(primary, tween(500))
        animatable.animateTo(Color.Transparent, tween(500))
        animatable.animateTo(primary, tween(500))
        disableAnimate.invoke()
    }
    // Reading animatable.value here recomposes the border on every animation frame; then appends
    // the border after the caller's existing modifiers.
    this.then(Modifier.border(2.dp, animatable.value))
}

/*
 * Renders DefineODButton with a callback that forwards this item to onDefine; the item must be a
 * BuyItemOD.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.runtime.Composable

@Composable
internal fun ProductsListDefineButton(
    listener: BuyTicketClickListener,
    item: BuyItem,
) {
    DefineODButton(onClick = ProductsListDefineClick(listener = listener, item = item))
}

/*
 * Shows the total ticket count centered in a row by passing totalCount as the format argument of a
 * localized quantity string resource.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.calberio.android.eticketing.R

@Composable
internal fun RowScope.BuyTicketsRecapCardQuantityText(totalCount: Int) {
    Text(
        textAlign = TextAlign.Center,
        text =
        stringResource(
            id = R.string.mTicket_tickets_catalog_buy_button_quantity,
            totalCount
        ),
    )
}

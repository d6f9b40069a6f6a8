/*
 * Lays out a centered bold title above a plus/minus quantity stepper. The caller owns the count:
 * this composable only displays quantity and forwards taps to onQuantityMore and onQuantityLess.
 * The shown number therefore changes only when the caller recomposes it with a new value.
 */
package com.calberio.android.eticketing.ui.home.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calberio.android.eticketing.R
import com.calberio.design.compose.common.QuantitySelectorItem

@Composable
fun ContractDetailsQuantitySelector(
    quantity: Int,
    onQuantityMore: () -> Unit,
    onQuantityLess: () -> Unit,
    modifier: Modifier = Modifier,
    maxProposals: Int? = null
) {

    // Padding of 16 dp above and below frames the block, and 8 dp spacing separates the title from
    // the stepper row.
    Column(
        modifier = modifier
            .padding(top = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            text = stringResource(id = R.string.mticket_contract_description_selector_count_title),
            style = MaterialTheme.typography.subtitle2.copy(
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        )

        // A full-width row with centered arrangement keeps the stepper horizontally centered
        // whatever its own width.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // minQuantity is fixed at 1, and maxProposals is forwarded as given, including null.
            // The content description appends the raw number to the localized label with no
            // separator added here, so a label followed by 3 reads as the two joined directly.
            QuantitySelectorItem(
                quantity = quantity,
                onQuantityMore = onQuantityMore,
                maxQuantity = maxProposals,
                minQuantity = 1,
                quantityContentDescription = stringResource(id = R.string.mticket_accessibility_selected_quantity) + quantity,
                moreContentDescription = stringResource(id = R.string.mticket_accessibility_add_item),
                lessContentDescription = stringResource(id = R.string.mticket_accessibility_remove_item),
                onQuantityLess = onQuantityLess
            )
        }
    }
}

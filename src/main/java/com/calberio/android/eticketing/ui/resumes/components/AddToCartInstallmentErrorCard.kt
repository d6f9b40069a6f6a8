/*
 * The notice of the installments sheet when the basket already holds a ticket paid in
 * installments: only that number of installments, or paying at once, can be chosen.
 */
package com.calberio.android.eticketing.ui.resumes.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calberio.android.eticketing.R

@Composable
fun AddToCartInstallmentErrorCard(modifier: Modifier = Modifier) {
    Card(modifier = modifier, elevation = 0.dp, backgroundColor = MaterialTheme.colors.error.copy(alpha = 0.08f)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Info, contentDescription = null, tint = MaterialTheme.colors.error)
            Text(
                stringResource(R.string.mticket_installments_in_cart_error),
                style = MaterialTheme.typography.caption,
                modifier = Modifier.padding(start = 12.dp),
            )
        }
    }
}

/*
 * The order rows of the purchase history: an order (ticket, date, amount) and an invoice (its
 * label, date, amount and the button that downloads it).
 */
package com.calberio.android.eticketing.ui.components.history

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calberio.android.eticketing.ui.histories.HistoryItem
import java.text.DateFormat
import java.util.Locale

/**
 * Amounts are whole minor units. 1250 with "EUR" gives 12.50 €, and 799 with "USD" gives 7.99 USD.
 * The decimal separator follows the default locale, so a French locale prints 12,50 €.
 */
private fun formatAmount(amount: Int, currency: String): String =
    String.format(Locale.getDefault(), "%.2f %s", amount / 100.0, if (currency == "EUR") "€" else currency)

@Composable
fun PurchaseHistoryItem(item: HistoryItem.Purchase, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.fillMaxWidth().background(MaterialTheme.colors.surface).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(item.name, style = MaterialTheme.typography.body1)
            // The date is formatted in the default locale's medium style, and a new formatter is
            // made on each composition.
            Text(DateFormat.getDateInstance(DateFormat.MEDIUM).format(item.date), style = MaterialTheme.typography.caption)
        }
        Text(formatAmount(item.amount, item.currency), style = MaterialTheme.typography.body2)
    }
}

@Composable
fun InvoiceHistoryItem(item: HistoryItem.Invoice, onDownload: (HistoryItem.Invoice) -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.fillMaxWidth().background(MaterialTheme.colors.surface).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(item.name, style = MaterialTheme.typography.body1)
            Text(
                DateFormat.getDateInstance(DateFormat.MEDIUM).format(item.date) + " · " + formatAmount(item.amount, item.currency),
                style = MaterialTheme.typography.caption,
            )
        }
        // The label comes from the shared lambda in InvoiceButtonContent, so every invoice button
        // reuses the same content instance.
        OutlinedButton(onClick = { onDownload(item) }, content = InvoiceButtonContent.invoiceLabel)
    }
}

/*
 * Holds one shared composable lambda, kept as a JVM field, that renders the localized invoice
 * label as Text inside a RowScope such as a button.
 */
package com.calberio.android.eticketing.ui.components.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calberio.android.eticketing.R

internal object InvoiceButtonContent {
    // Content of the invoice button
    @JvmField
    val invoiceLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.mTicket_invoice))
    }
}

/*
 * Shows the evidences button under a product only when that product has missing evidences; a tap
 * opens them through the listener.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.runtime.Composable

import com.calberio.android.eticketing.data.evidences.EvidenceItem

internal class ProductsListEvidencesContent(
    private val missingEvidences: List<EvidenceItem.MissingEvidenceItem>,
    private val listener: BuyTicketClickListener,
    private val item: BuyItem,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (missingEvidences.isNotEmpty()) {
            EvidencesButton(ProductsListShowEvidencesCallback(listener, item))
        }
    }
}

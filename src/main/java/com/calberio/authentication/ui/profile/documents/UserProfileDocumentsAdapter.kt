/*
 * The documents list's adapter: one row per payment document with its title and status. A document
 * not given yet (or refused) offers to add it (bank details: the IBAN form; identity proof: the
 * proof's pictures); given bank details offer to remove them.
 */
package com.calberio.authentication.ui.profile.documents

import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil
import com.calberio.authentication.R
import com.calberio.authentication.data.profile.UserDocument
import com.calberio.model.payment.PaymentDocumentStatus
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate

/**
 * Each callback runs from a row's action button: onAdd and onDeleteRequired (given the row's
 * ibanId) from the bank details row, onAddIdentityProof from the identity proof row.
 */
fun userProfileDocumentsAdapter(
    onAdd: () -> Unit,
    onDeleteRequired: (String) -> Unit,
    onAddIdentityProof: () -> Unit,
) = AsyncListDifferDelegationAdapter(
    object : DiffUtil.ItemCallback<UserDocument>() {
        // Items match by subclass alone, so a BankDetails going from EMPTY to PENDING stays the
        // same item and its row is rebound rather than removed and inserted; two items of one
        // subclass would count as the same item.
        override fun areItemsTheSame(oldItem: UserDocument, newItem: UserDocument) = oldItem::class == newItem::class
        // Any difference by equals rebinds the row.
        override fun areContentsTheSame(oldItem: UserDocument, newItem: UserDocument) = oldItem == newItem
    },
    adapterDelegate<UserDocument.BankDetails, UserDocument>(R.layout.user_profile_document_item) {
        // Looked up once per view holder and reused on every bind.
        val action = findViewById<Button>(R.id.document_action)
        bind {
            showDocument(R.string.account_document_iban, item.status)
            // OK or PENDING count as given; EMPTY or REFUSED offer to add, so a REFUSED IBAN shows
            // the add label and calls onAdd.
            val given = item.status == PaymentDocumentStatus.OK || item.status == PaymentDocumentStatus.PENDING
            action.setText(if (given) R.string.account_document_delete else R.string.account_document_add)
            // The listener is replaced on every bind, so a recycled row acts on its current item's
            // status and ibanId.
            action.setOnClickListener { if (given) onDeleteRequired(item.ibanId) else onAdd() }
        }
    },
    adapterDelegate<UserDocument.IdentityProof, UserDocument>(R.layout.user_profile_document_item) {
        val action = findViewById<Button>(R.id.document_action)
        bind {
            showDocument(R.string.account_document_identity_proof, item.status)
            val missing = item.status == PaymentDocumentStatus.EMPTY || item.status == PaymentDocumentStatus.REFUSED
            action.setText(R.string.account_document_add)
            // The button is hidden while the proof is PENDING or OK, so this row offers no action
            // then.
            action.visibility = if (missing) android.view.View.VISIBLE else android.view.View.GONE
            action.setOnClickListener { onAddIdentityProof() }
        }
    },
)

/**
 * Shared by both delegates; it looks the views up again on each call.
 */
private fun com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder<*>.showDocument(@StringRes title: Int, status: PaymentDocumentStatus) {
    findViewById<TextView>(R.id.document_title).setText(title)
    findViewById<TextView>(R.id.document_status).setText(statusLabel(status))
}

/** The text of where a document's check stands. */
@StringRes
fun statusLabel(status: PaymentDocumentStatus): Int = when (status) {
    PaymentDocumentStatus.EMPTY -> R.string.account_document_status_empty
    PaymentDocumentStatus.PENDING -> R.string.account_document_status_pending
    PaymentDocumentStatus.OK -> R.string.account_document_status_ok
    PaymentDocumentStatus.REFUSED -> R.string.account_document_status_refused
}

/**
 * Gives statusLabel straight from a document.
 */
val UserDocument.statusLabel: Int
    @StringRes get() = statusLabel(status)

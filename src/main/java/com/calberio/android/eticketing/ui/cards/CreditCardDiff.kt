/*
 * Tells the saved cards list which rows are the same card (by id) and whether it changed.
 */
package com.calberio.android.eticketing.ui.cards

import androidx.recyclerview.widget.DiffUtil
import com.calberio.android.eticketing.ui.resumes.FormCard

internal object CreditCardDiff : DiffUtil.ItemCallback<FormCard>() {
    override fun areItemsTheSame(oldItem: FormCard, newItem: FormCard): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: FormCard, newItem: FormCard): Boolean = oldItem == newItem
}

/*
 * Tell the lists of the ongoing tickets screen which rows are the same (a ticket by its contract,
 * a validation row by its id) and whether they changed.
 */
package com.calberio.android.eticketing.ui.ongoing

import androidx.recyclerview.widget.DiffUtil
import com.calberio.android.eticketing.data.OngoingContractItem
import com.calberio.android.eticketing.ui.histories.HistoryItem

internal object OngoingContractItemDiff : DiffUtil.ItemCallback<OngoingContractItem>() {
    override fun areItemsTheSame(oldItem: OngoingContractItem, newItem: OngoingContractItem): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: OngoingContractItem, newItem: OngoingContractItem): Boolean = oldItem == newItem
}

internal object HistoriesDiff : DiffUtil.ItemCallback<HistoryItem>() {
    override fun areItemsTheSame(oldItem: HistoryItem, newItem: HistoryItem): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: HistoryItem, newItem: HistoryItem): Boolean = oldItem == newItem
}

/*
 * Compares two portfolio tickets for the pager's list differ: the same contract id is the same
 * item; the same name, tickets left, lock and ongoing state is the same content.
 */
package com.calberio.android.eticketing.ui.portfolio

import androidx.recyclerview.widget.DiffUtil
import com.calberio.android.eticketing.data.porfolio.PortfolioItem

object ContractDetailedInfoDiff : DiffUtil.ItemCallback<PortfolioItem>() {
    override fun areItemsTheSame(oldItem: PortfolioItem, newItem: PortfolioItem): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: PortfolioItem, newItem: PortfolioItem): Boolean =
        oldItem.name == newItem.name &&
            oldItem.imgUrl == newItem.imgUrl &&
            oldItem.remainingTickets == newItem.remainingTickets &&
            oldItem.isLockedBySupport == newItem.isLockedBySupport &&
            oldItem.isLockedByUse == newItem.isLockedByUse &&
            oldItem.ongoing.get() == newItem.ongoing.get() &&
            oldItem.qrCode == newItem.qrCode
}

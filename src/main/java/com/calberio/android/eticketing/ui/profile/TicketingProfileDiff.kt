/*
 * Compares two rows of the ticketing profile cards list: two profiles with the same id are the
 * same item, and the same content when every field (the checked mark included) matches; the
 * loading placeholder matches only itself.
 */
package com.calberio.android.eticketing.ui.profile

import androidx.recyclerview.widget.DiffUtil
import com.calberio.android.eticketing.data.profile.TicketingProfileChooseItem
import com.calberio.android.eticketing.data.profile.TicketingProfileItem

class TicketingProfileDiff : DiffUtil.ItemCallback<TicketingProfileItem>() {
    override fun areItemsTheSame(oldItem: TicketingProfileItem, newItem: TicketingProfileItem): Boolean =
        if (oldItem is TicketingProfileChooseItem && newItem is TicketingProfileChooseItem) oldItem.id == newItem.id
        else oldItem === newItem

    override fun areContentsTheSame(oldItem: TicketingProfileItem, newItem: TicketingProfileItem): Boolean =
        oldItem == newItem
}

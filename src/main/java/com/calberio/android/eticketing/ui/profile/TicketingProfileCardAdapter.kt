/*
 * Builds the adapter for a list of ticketing profiles. Each list item goes to one of two
 * view-binding delegates by its subtype: a selectable profile card or a loading placeholder. The
 * differ compares lists through TicketingProfileDiff. Card clicks leave only through the two
 * callbacks given to the top factory, which the card delegate wires on every bind.
 */
package com.calberio.android.eticketing.ui.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.profile.TicketingProfileChooseItem
import com.calberio.android.eticketing.data.profile.TicketingProfileItem
import com.calberio.android.eticketing.data.profile.TicketingProfileLoadingItem
import com.calberio.android.eticketing.databinding.TicketingProfileCardItemBinding
import com.calberio.android.eticketing.databinding.TicketingProfileCardLoadingItemBinding

/**
 * Delegates claim items by subtype, so each new kind of TicketingProfileItem needs its own
 * delegate here.
 */
fun ticketingProfileCardAdapter(
    onSelectProfileClick: (ti: TicketingProfileChooseItem, edit: Boolean) -> Unit,
    onEditProfileClick: (ti: TicketingProfileChooseItem) -> Unit,
): AsyncListDifferDelegationAdapter<TicketingProfileItem> =
    AsyncListDifferDelegationAdapter(
        TicketingProfileDiff(),
        ticketingProfileItemAdapter(onSelectProfileClick, onEditProfileClick),
        ticketingProfileLoadingItemAdapter(),
    )

fun ticketingProfileItemAdapter(
    onSelectProfileClick: (ti: TicketingProfileChooseItem, edit: Boolean) -> Unit,
    onEditProfileClick: (ti: TicketingProfileChooseItem) -> Unit,
): AdapterDelegate<List<TicketingProfileItem>> =
    adapterDelegateViewBinding<TicketingProfileChooseItem, TicketingProfileItem, TicketingProfileCardItemBinding>(
        { inflater: LayoutInflater, parent: ViewGroup -> TicketingProfileCardItemBinding.inflate(inflater, parent, false) }
    ) {

        bind {

            // Shared by the row and the radio, so both mark the radio checked before reporting it.
            // The edit flag passed on is therefore always true.
            val onRowClick = {
                binding.radio.isChecked = true
                onSelectProfileClick(item, binding.radio.isChecked)
            }

            binding.profileId.text = "N° ${item.supportId}"
            binding.name.text = "${item.firstName} ${item.lastName}"
            // Reset from the item on every bind because recycled views keep the previous row's
            // state. A click sets only the view here, so the selection must come back in the item
            // to survive rebinding.
            binding.radio.isChecked = item.checked
            binding.root.setOnClickListener {
                onRowClick()
            }

            binding.radio.setOnClickListener {
                onRowClick()
            }

            val ticketingSavedRegistration =
                binding.root.resources.getStringArray(R.array.mticket_profile_edit_fields)

            // The edit button shows only when the item allows editing and the resource array has
            // at least one entry. Otherwise it is removed from layout.
            if (item.isEditable && ticketingSavedRegistration.isNotEmpty()) {
                binding.edit.visibility = View.VISIBLE
                binding.edit.setOnClickListener {
                    onEditProfileClick(item)
                }
            } else {
                binding.edit.visibility = View.GONE
            }
        }
    }

/**
 * Placeholders bind no data, so only the layout is inflated.
 */
fun ticketingProfileLoadingItemAdapter(): AdapterDelegate<List<TicketingProfileItem>> =
    adapterDelegateViewBinding<TicketingProfileLoadingItem, TicketingProfileItem, TicketingProfileCardLoadingItemBinding>(
        { inflater: LayoutInflater, parent: ViewGroup -> TicketingProfileCardLoadingItemBinding.inflate(inflater, parent, false) }
    ) { }

/*
 * The list adapter of the profile's cards: each card is drawn by the first of the given delegates
 * that takes it; two lists are compared card by card as the cards say (the same card, the same
 * content), so only the changed cards are drawn again.
 */
package com.calberio.authentication.ui.profile.display

import androidx.recyclerview.widget.DiffUtil
import com.calberio.model.authentication.data.profile.ProfileCard
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

fun profileCardAdapter(vararg delegates: AdapterDelegate<List<ProfileCard>>): AsyncListDifferDelegationAdapter<ProfileCard> =
    AsyncListDifferDelegationAdapter(ProfileCardDiff, *delegates)

private object ProfileCardDiff : DiffUtil.ItemCallback<ProfileCard>() {
    override fun areItemsTheSame(oldItem: ProfileCard, newItem: ProfileCard): Boolean = oldItem.isTheSameAs(newItem)

    override fun areContentsTheSame(oldItem: ProfileCard, newItem: ProfileCard): Boolean = oldItem.hasTheSameContentAs(newItem)
}

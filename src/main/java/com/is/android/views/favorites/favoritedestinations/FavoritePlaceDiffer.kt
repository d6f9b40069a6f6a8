/*
 * Tells the favourite places list which rows stay the same place (same favourite id) and which of
 * those show something new (label, address, city, post code or icon changed).
 */
package com.`is`.android.views.favorites.favoritedestinations

import androidx.recyclerview.widget.DiffUtil
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace

class FavoritePlaceDiffer : DiffUtil.ItemCallback<IFavoritePlace<*>>() {

    override fun areItemsTheSame(oldItem: IFavoritePlace<*>, newItem: IFavoritePlace<*>): Boolean =
        oldItem.favoriteId == newItem.favoriteId

    override fun areContentsTheSame(oldItem: IFavoritePlace<*>, newItem: IFavoritePlace<*>): Boolean =
        oldItem.label == newItem.label && oldItem.addressName == newItem.addressName &&
            oldItem.city == newItem.city && oldItem.postCode == newItem.postCode && oldItem.picto == newItem.picto
}

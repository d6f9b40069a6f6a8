/*
 * Shows favorite places as a list of cards, each with a name, a subtitle, an icon and a click
 * action. The factory function pairs a diff callback with one view-binding delegate. The
 * delegate's setup block sets the click listeners once for each view holder. Its `bind` block runs
 * on every rebind and fills in the text, the accessibility description and the icon tint from the
 * current `item`. The name and subtitle depend on the icon type and on whether the label differs
 * from the address name.
 */
package com.`is`.android.views.favorites.favoritedestinations

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.databinding.FavoriteItemBinding
import com.`is`.android.domain.favorites.FavoritesFactory
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace.Icon
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.sharedextensions.getCompatColorList
import com.`is`.android.sharedextensions.getThemeColorStateList

/**
 * Lists given to the returned adapter are diffed by AsyncListDiffer off the main thread before
 * this single delegate renders them.
 */
fun favoriteDestinationAdapter(
    onCardClicked: (IFavoritePlace<*>?) -> Unit,
    onMenuClicked: (IFavoritePlace<*>, Int) -> Unit,
    sdkTagManager: SDKTagManager
): AsyncListDifferDelegationAdapter<IFavoritePlace<*>> = AsyncListDifferDelegationAdapter(
    FavoritePlaceDiffer(), favoritePlaceAdapterDelegate(onCardClicked, onMenuClicked, sdkTagManager)
)

fun favoritePlaceAdapterDelegate(
    onCardClicked: (IFavoritePlace<*>?) -> Unit,
    onMenuClicked: (IFavoritePlace<*>, Int) -> Unit,
    sdkTagManager: SDKTagManager
): AdapterDelegate<List<IFavoritePlace<*>>> = adapterDelegateViewBinding<IFavoritePlace<*>, IFavoritePlace<*>, FavoriteItemBinding>(
    { layoutInflater, root -> FavoriteItemBinding.inflate(layoutInflater, root, false) },
    on = { item, _, _ -> item is IFavoritePlace<*> }
) {
    // These listeners are set once per view holder, but `item` is read when the click happens, so
    // the callback gets the place bound at that moment.
    binding.cardView.setOnClickListener { onCardClicked(item) }
    binding.menu.setOnClickListener { onMenuClicked(item, adapterPosition) }
    bind {
        val favoritePlace = item
        val iconID = favoritePlace.picto
        // WORK and HOME always show the fixed localized word and ignore the label. Other places
        // show the label, or the address name when the label is empty.
        val nameFav: String = when (iconID) {
            Icon.WORK -> getString(com.calberio.core.R.string.work)
            Icon.HOME -> getString(com.calberio.core.R.string.home)
            else -> favoritePlace.label.orEmpty().ifEmpty { favoritePlace.addressName }
        }
        // A custom label that differs from the address name gets the address as subtitle, followed
        // by the city part. For example, label "Gym", address "A", city "C" and post code "P" give
        // "A, C (P)". Otherwise only the city part or an empty string is shown.
        val subTitle = if (!favoritePlace.label.isNullOrEmpty() && favoritePlace.label != favoritePlace.addressName) {
            listOfNotNull(favoritePlace.addressName, favoritePlace.extractCityAndPostCode())
                .joinToString()
        } else {
            favoritePlace.extractCityAndPostCode() ?: ""
        }
        binding.nameFav.text = nameFav
        binding.cardView.contentDescription = getString(
            com.calberio.core.R.string.favorite_place_item_a11y, nameFav, subTitle
        )
        binding.subtitleText.text = subTitle
        binding.imageFav.apply {
            setImageResource(FavoritesFactory.getDisplayIcon(favoritePlace.picto))
            // Home and work icons take the theme's network secondary color; every other type uses
            // the fixed favorite color.
            backgroundTintList =
                if (iconID == Icon.WORK || iconID == Icon.HOME) {
                    context.getThemeColorStateList(com.calberio.design.R.attr.networkSecondaryColor)
                } else {
                    context.getCompatColorList(com.calberio.design.R.color.favorite)
                }
        }
    }
}

// "city (postCode)" when both are known, the city alone when the post code is missing
private fun IFavoritePlace<*>.extractCityAndPostCode(): String? {
    // A null city gives null even when a post code exists.
    return city?.let { cityName -> postCode?.let { "$cityName ($it)" } ?: cityName }
}

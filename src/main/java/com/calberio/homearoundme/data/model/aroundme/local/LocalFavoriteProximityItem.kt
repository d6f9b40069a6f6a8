/*
 * Adapts a stored favorite place into a proximity list entry with a zero distance and no primary
 * or info action. Its only actions are go-from and go-to. Both are built once, at construction,
 * around one Poi made from the favorite's address name, city and postcode at the given
 * coordinates. The detail view data is rebuilt on every read of detailInfo from the favorite's
 * label, address name and favoriteId, together with the passed Address.
 */
package com.calberio.homearoundme.data.model.aroundme.local

import android.location.Address
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.instantbase.actions.R
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.Poi
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace

/**
 * A [ListItem] representing a local favorite place.
 */
internal class LocalFavoriteProximityItem(
    private val localPlaceItem: IFavoritePlace<Any>,
    override val latLng: LatLng,
    override val iconRes: Int,
    override val colorRes: Int,
    override val brand: AppNetwork.Operator? = null,
    private val address: Address
) : ProximityItem(), ProximityItem.Actions {
    override val id: String = localPlaceItem.id
    override val description: String? = null
    override val distance = 0
    override val primaryAction: Action? = null
    override val infoAction: Action? = null
    /**
     * A new DetailViewInfoLocal is built on each access. It carries the favorite's favoriteId
     * where LocalProximityItem passes null, and it passes true as its final flag where
     * LocalProximityItem passes false.
     */
    override val detailInfo: DetailViewInfoLocal
        get() {
           return DetailViewInfoLocal(
                iconRes,
                colorRes,
                null,
                null,
                localPlaceItem.label,
               localPlaceItem.addressName,
                distance,
                null,
                emptyList(),
                latLng,
               localPlaceItem.favoriteId,
                address,
                true
            )
        }
    override var fetchedMoreInfo: Boolean = true

    /**
     * poi must stay declared above secondaryActions because Kotlin runs property initializers in
     * declaration order. If poi came later, it would still be null when the action list is built.
     */
    private val poi =
        Poi(localPlaceItem.addressName, localPlaceItem.city, localPlaceItem.postCode, latLng = latLng)

    override val categories: List<ProximityFilters.Category> = emptyList()
    /**
     * Both actions share the same poi instance, so the go-from start and the go-to target are
     * always the same point.
     */
    override val secondaryActions: List<Action> = listOf(
        Action.Core.GoFromLocation(
            Action.Type.SECONDARY,
            true,
            Action.Label(null, R.string.action_go_from),
            poi,
            null,
            null
        ),
        Action.Core.GoToLocation(
            Action.Type.SECONDARY,
            true,
            Action.Label(null, R.string.action_go_there),
            poi,
            null,
            null
        )
    )

    override fun hasTheSameContentAs(newItem: ListItem): Boolean =
        newItem is LocalFavoriteProximityItem && newItem.id == id &&
            newItem.localPlaceItem.label == localPlaceItem.label &&
            newItem.localPlaceItem.addressName == localPlaceItem.addressName &&
            newItem.localPlaceItem.city == localPlaceItem.city &&
            newItem.localPlaceItem.postCode == localPlaceItem.postCode &&
            newItem.localPlaceItem.favoriteId == localPlaceItem.favoriteId &&
            newItem.latLng == latLng && newItem.iconRes == iconRes && newItem.colorRes == colorRes

    override fun isTheSameAs(newItem: ListItem): Boolean =
        newItem is LocalFavoriteProximityItem && newItem.id == id
}

/*
 * Turns a LocalItem position plus its matching Address into a proximity list entry with a fixed
 * POI icon, the network primary colour, a zero distance and no primary or info action. id and
 * latLng come from the LocalItem, while the detail title and the route Poi come from the Address.
 * When the Address yields no full text or first line, both fall back to a "latitude,longitude"
 * string built from the Address coordinates. The go-from and go-to secondary actions share one Poi
 * that is built at construction.
 */
package com.calberio.homearoundme.data.model.aroundme.local

import android.location.Address
import com.calberio.design.R
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.Poi
import com.`is`.android.sharedextensions.getAddressFull
import com.`is`.android.sharedextensions.getAddressLineNullable

/**
 * A [ListItem] representing a local item.
 */
internal class LocalProximityItem(
    override val brand: AppNetwork.Operator?,
    localItem: LocalItem,
    private val address: Address
) : ProximityItem(), ProximityItem.Actions {
    override val id: String = localItem.id
    override val latLng: LatLng = localItem.latLng
    override val iconRes = R.drawable.ic_poi_white_24dp
    override val colorRes: Int = R.color.networkPrimaryColor
    override val description: String? = null
    override val distance = 0
    override val primaryAction: Action? = null
    override val infoAction: Action? = null
    /**
     * Rebuilt on every read. The title is getAddressFull(); when that is null, the title becomes a
     * string such as "48.85,2.35" from the Address coordinates. The favorite id slot is null and
     * the final flag is false.
     */
    override val detailInfo: DetailViewInfoLocal
        get() {
            return DetailViewInfoLocal(
                iconRes,
                colorRes,
                null,
                null,
                address.getAddressFull() ?: "${address.latitude},${address.longitude}",
                null,
                distance,
                null,
                emptyList(),
                latLng,
                null,
                address,
                false
            )
        }

    override var fetchedMoreInfo: Boolean = true

    // The poi is placed at the address coordinates rather than at the item position
    private val poi =
        Poi(address.getAddressLineNullable(0) ?: "${address.latitude},${address.longitude}", address.subLocality, address.postalCode, latLng = LatLng(address.latitude, address.longitude))

    override val categories: List<ProximityFilters.Category> = emptyList()
    /**
     * This must stay below poi because properties initialize from top to bottom. The labels name
     * the actions module's R in full because the imported R here belongs to the design module.
     */
    override val secondaryActions: List<Action> = listOf(
        Action.Core.GoFromLocation(
            Action.Type.SECONDARY,
            true,
            Action.Label(null, com.calberio.instantbase.actions.R.string.action_go_from),
            poi,
            null,
            null
        ),
        Action.Core.GoToLocation(
            Action.Type.SECONDARY,
            true,
            Action.Label(null, com.calberio.instantbase.actions.R.string.action_go_there),
            poi,
            null,
            null
        )
    )

    override fun hasTheSameContentAs(newItem: ListItem): Boolean = true

    override fun isTheSameAs(newItem: ListItem): Boolean = newItem is LocalProximityItem && newItem.id == id
}

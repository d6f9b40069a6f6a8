/*
 * A place of the around-me list: where it is and how far, its operator and filter categories, the
 * icon and colour of its row, and the detail it shows when opened. [fetchedMoreInfo] records that
 * the detail has been completed by a second request. Places with buttons implement Actions; those
 * that can be starred implement Favorite.
 */
package com.calberio.feature.interop.homearoundme.model

import com.calberio.core.ui.DetailViewInfo
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action

abstract class ProximityItem : AroundMeItem(), AroundMeItem.Branded, AroundMeItem.Categorized {
    abstract val latLng: LatLng
    abstract val distance: Int
    abstract val description: String?
    abstract val iconRes: Int
    abstract val colorRes: Int
    abstract val detailInfo: DetailViewInfo
    open var fetchedMoreInfo: Boolean = false

    interface Actions {
        val primaryAction: Action?
        val secondaryActions: List<Action>
        val infoAction: Action?
    }

    interface Favorite {
        val isAFavorite: Boolean
    }
}

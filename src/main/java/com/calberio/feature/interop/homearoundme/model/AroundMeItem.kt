/*
 * Anything the around-me screen shows around the user, on the map or in the list: identified by
 * [id]. The nested interfaces add what some items carry: their operator (Branded), the filter
 * categories they belong to (Categorized), their transport mode and its icon (Modded), or a
 * point-of-interest sub-category (HasPoi). Analytics read these to tag clicks.
 */
package com.calberio.feature.interop.homearoundme.model

import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.PointOfInterestSubCategory
import com.calberio.model.core.data.transport.Modes

abstract class AroundMeItem : ListItem() {
    abstract override val id: String

    interface Branded {
        val brand: AppNetwork.Operator?
    }

    interface Categorized {
        val categories: List<ProximityFilters.Category>
    }

    interface Modded {
        val mode: Modes
        val modeImageName: String?
    }

    interface HasPoi {
        val poi: PointOfInterestSubCategory
    }
}

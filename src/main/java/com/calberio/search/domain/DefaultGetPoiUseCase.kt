/*
 * Asks the user for a place through the search screen, as other features do through the interop
 * GetPoiUseCase: the search opens for the given mode, with the other end of the trip as context
 * and the caller's extras, restricted to one kind of place when a type is given, and the picked
 * place comes back (the coroutine is cancelled when the user leaves without one).
 */
package com.calberio.search.domain

import android.content.Context
import android.os.Bundle
import com.calberio.feature.interop.search.GetPoiUseCase
import com.calberio.feature.interop.search.PoiType
import com.calberio.feature.interop.search.SearchMode
import com.calberio.features.Search
import com.calberio.model.core.data.place.Poi
import com.calberio.model.search.data.SearchPlace

class DefaultGetPoiUseCase : GetPoiUseCase {
    override suspend fun invoke(
        context: Context,
        searchMode: SearchMode,
        otherPoi: Poi?,
        extraBundle: Bundle?,
        type: PoiType?,
    ): Poi? {
        val extras = Bundle(extraBundle ?: Bundle.EMPTY).apply {
            type?.toPlaceType()?.let { putString("intent-poi-type", it.name) }
        }
        return Search.getPoi(context, searchMode, otherPoi, extras)
    }

    /** The search's kind of place for [PoiType]; ALL is every kind (none given). */
    private fun PoiType.toPlaceType(): SearchPlace.PlaceType? = when (this) {
        PoiType.ALL -> null
        PoiType.ADDRESS -> SearchPlace.PlaceType.ADDRESS
        PoiType.STOP_AREA -> SearchPlace.PlaceType.STOPAREA
        PoiType.POINT_OF_INTEREST -> SearchPlace.PlaceType.POINTOFINTEREST
    }
}

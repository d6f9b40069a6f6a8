/*
 * Maps each place type to the string resource used as its section header title in sectioned search
 * results.
 */
@file:JvmName("GetSearchItemsRemoteUseCaseKt")

package com.calberio.search.domain

import androidx.annotation.StringRes
import com.calberio.core.R
import com.calberio.model.search.data.SearchPlace

@StringRes
internal fun SearchPlace.PlaceType.toTitle(): Int {
    // The when has no else branch and is returned as a value, so adding a PlaceType constant fails
    // compilation until it is given a title here. Some types share a title: COMPANY and
    // COMPANYPLACE, STOPAREA and STOPPLACE, and EXTERNAL_LOCATION and EXTERNAL.
    return when (this) {
        SearchPlace.PlaceType.ADDRESS -> R.string.sections_search_address
        SearchPlace.PlaceType.CARSHARING -> R.string.sections_search_carsharing
        SearchPlace.PlaceType.CITY -> R.string.sections_search_city
        SearchPlace.PlaceType.COMPANY, SearchPlace.PlaceType.COMPANYPLACE -> R.string.sections_search_company
        SearchPlace.PlaceType.SITE -> R.string.sections_search_site
        SearchPlace.PlaceType.PARK -> R.string.sections_search_parks
        SearchPlace.PlaceType.PARKANDRIDE -> R.string.sections_search_parkandride
        // This title is taken from the search module's resources, while every other title comes
        // from the core module's.
        SearchPlace.PlaceType.RIDESHARINGPARK -> com.calberio.search.R.string.sections_search_ridesharingpark
        SearchPlace.PlaceType.BIKESHARINGSTATION -> R.string.sections_search_bike
        SearchPlace.PlaceType.STOPAREA, SearchPlace.PlaceType.STOPPLACE -> R.string.sections_search_stop
        SearchPlace.PlaceType.EXTERNAL_LOCATION, SearchPlace.PlaceType.EXTERNAL -> R.string.sections_search_external
        SearchPlace.PlaceType.POINTOFSALE -> R.string.point_of_sale
        SearchPlace.PlaceType.POINTOFINTEREST -> R.string.poi_places
    }
}

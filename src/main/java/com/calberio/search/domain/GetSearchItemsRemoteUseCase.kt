/*
 * Fetches place suggestions for a query from PlaceRepository and builds the displayed list, with
 * the caller's default places always first. A network layout flag picks the shape. Results can be
 * grouped under one header per place type, ordered by a comma-separated type list in resources.
 * Otherwise all results go under a single header. Places whose toSearchPlace conversion throws are
 * logged and dropped instead of failing the search. Repository errors are returned unchanged.
 */
package com.calberio.search.domain

import android.content.res.Resources
import com.calberio.core.R
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.search.data.SearchPlace
import com.calberio.repository.searchplace.data.PlaceRepository
import com.calberio.search.data.place.model.SearchItem
import com.calberio.search.data.place.model.toSearchPlace

class GetSearchItemsRemoteUseCase(
    private val placeRepository: PlaceRepository,
    private val res: Resources,
    private val appNetworkManager: AppNetworkManager
) {

    /**
     * @param defaultPlaces List of SearchItem to display allways at top of result
     * */
    suspend operator fun invoke(
        defaultPlaces: List<SearchItem>,
        search: String,
        limit: Int = 10,
        type: SearchPlace.PlaceType? = null
    ): Result<List<SearchItem>> {
        // The section flag is read on every call, so a network change affects the next search.
        return when (val places = placeRepository.getPlaces(search, limit, type)) {
            is Result.Success -> Result.Success(
                sectionPlaces(
                    defaultPlaces = defaultPlaces,
                    places = places.data,
                    useSections = appNetworkManager.network.layouts.useSectionsInPlacesSearch
                )
            )

            is Result.Error -> places
        }
    }

    private fun sectionPlaces(
        defaultPlaces: List<SearchItem>,
        places: List<SearchPlace>,
        useSections: Boolean
    ): List<SearchItem> {
        return if (useSections) addSections(defaultPlaces, places)
        else noSections(defaultPlaces, places)
    }

    private fun addSections(
        defaultPlaces: List<SearchItem>,
        places: List<SearchPlace>
    ): List<SearchItem> {
        val itemsList = mutableListOf<SearchItem>()
        // Each comma-separated entry must match a PlaceType constant name exactly. Nothing is
        // trimmed, so an unknown name or a space after a comma makes valueOf throw.
        val order = getSearchOrder(res).split(",").map { SearchPlace.PlaceType.valueOf(it) }
        val ids = defaultPlaces.map(SearchItem::id)
        // Remote places sharing an id with a default place are dropped, so a default place is not
        // listed twice.
        val filtered = places.filter { !ids.contains(it.id) }
        // Sections follow the configured search order
        val sortedPlace = filtered.toMutableList().sortedBy { order.indexOf(it.place) }
        // groupBy keeps the order in which keys first appear, so sections follow the sorted order.
        // Types missing from the configured order get index -1 and sort first. For example, with
        // order "CITY,ADDRESS" and places of types ADDRESS, STOPAREA and CITY, the sections come
        // out as STOPAREA, CITY, ADDRESS.
        val sectionItems = sortedPlace.groupBy(SearchPlace::place)
        val orderedSectionItem = sectionItems.toMutableMap()

        itemsList.addAll(defaultPlaces)

        for ((placeType, items) in orderedSectionItem) {
            // The header is added before its items are converted, so it stays even if every place
            // in that group fails conversion.
            itemsList.add(SearchItem.Header(placeType.name, placeType.toTitle()))
            itemsList.addAll(
                items.mapNotNull { place ->
                    try {
                        place.toSearchPlace()
                    } catch (e: Exception) {
                        Timber.parser(SearchPlace::class.simpleName ?: "Unknown", place, Exception(e))
                        null
                    }
                }
            )
        }
        return itemsList
    }

    private fun noSections(
        defaultPlaces: List<SearchItem>,
        places: List<SearchPlace>
    ): List<SearchItem> {
        // The single header uses the address title for every place type, and it is added even when
        // places is empty.
        return defaultPlaces +
            SearchItem.Header("NoSection", R.string.sections_search_address) +
            places.mapNotNull { place ->
                try {
                    place.toSearchPlace()
                } catch (e: Exception) {
                    Timber.parser(SearchPlace::class.simpleName ?: "Unknown", place, Exception(e))
                    null
                }
            }
    }

    private fun getSearchOrder(res: Resources): String =
        res.getString(com.calberio.search.R.string.search_order)
}

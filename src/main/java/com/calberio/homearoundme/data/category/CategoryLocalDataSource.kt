/*
 * Works out, from the current network alone, which around-me categories it offers: a category is
 * offered when the network or one of its operators runs a mode of that category (an operator's
 * type names its service, BIKESHARING counting as the BIKE mode). Public transport
 * is offered with any public-transport mode, and bus, tram and metro each on their own mode. The
 * categories come in the order of ProximityFilters.Category.
 */
package com.calberio.homearoundme.data.category

import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Modes

class CategoryLocalDataSource(private val networkManager: AppNetworkManager) {

    fun getCategories(): List<ProximityFilters.Category> {
        val network = networkManager.network
        val modes = (network.modes + network.brands.values.flatMap { operator ->
            operator.modes.orEmpty() + listOfNotNull(
                Modes.fromEnumNullable(operator.type) ?: Modes.fromEnumNullable(operator.type?.removeSuffix("SHARING"))
            )
        }).toSet()
        return ProximityFilters.Category.entries.filter { category ->
            modes.any { it.category() == category } ||
                (category == ProximityFilters.Category.PUBLICTRANSPORT && modes.any { it in Modes.PUBLIC_TRANSPORT_MODES })
        }
    }

    private fun Modes.category(): ProximityFilters.Category? = when (this) {
        Modes.BUS, Modes.COACH -> ProximityFilters.Category.BUS
        Modes.TRAMWAY -> ProximityFilters.Category.TRAM
        Modes.METRO -> ProximityFilters.Category.METRO
        Modes.BIKE, Modes.PBIKE, Modes.E_BIKE, Modes.CYCLEHIRE, Modes.BIKESHARINGSTATION,
        Modes.BIKEPARK, Modes.SECUREBIKEPARK -> ProximityFilters.Category.BIKE
        Modes.KICKSCOOTER, Modes.FREEFLOATINGKICKSCOOTER -> ProximityFilters.Category.KICKSCOOTER
        Modes.SCOOTER, Modes.FREEFLOATINGSCOOTER -> ProximityFilters.Category.SCOOTER
        Modes.CARSHARING, Modes.CARSHARINGSTATION, Modes.FREEFLOATINGCAR -> ProximityFilters.Category.CARSHARING
        Modes.RIDESHARING, Modes.RIDESHARINGAD, Modes.RIDESHARINGSTATION, Modes.RSP -> ProximityFilters.Category.RIDESHARING
        Modes.PARK, Modes.CARSTREETPARK -> ProximityFilters.Category.PARK
        Modes.PARKANDRIDE -> ProximityFilters.Category.PARKANDRIDE
        Modes.POINTOFSALE -> ProximityFilters.Category.POINTOFSALE
        Modes.TOD -> ProximityFilters.Category.TOD
        else -> null
    }
}

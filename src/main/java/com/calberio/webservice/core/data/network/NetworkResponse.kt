/*
 * The network as the V1 core service describes it (networks/{networkId}): id and name, centre and
 * extent, modes, operators, numbered options, contacts and the tabs of its screens. toAppNetwork turns it into the model the
 * app holds; an option whose value reads as a number becomes an IntOption, any other a StringOption.
 */
package com.calberio.webservice.core.data.network

import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.layouts.RouteTabs
import com.calberio.model.core.data.transport.Modes
import com.google.gson.annotations.SerializedName

data class NetworkResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String? = null,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double,
    @SerializedName("bounds") val bounds: Bounds,
    @SerializedName("modes") val modes: List<String> = emptyList(),
    @SerializedName("operators") val operators: List<Operator> = emptyList(),
    @SerializedName("options") val options: List<Option> = emptyList(),
    @SerializedName("contacts") val contacts: List<Contact> = emptyList(),
    @SerializedName("maxTripFutureDays") val maxTripFutureDays: Int? = null,
    @SerializedName("layouts") val layouts: Layouts? = null
) {
    /**
     * The tabs the screens show, by name in display order (the schedules tabs: "schedule"; the traffic
     * info's: "disruption"; the route search's: "itinerary", with the modes of each in "itineraryTabs";
     * the network plans': "networkMapsTabNames"; the other modes': "moving"), the route search's
     * options, and whether the home shows the network's banners ("displayBannerNotification").
     */
    data class Layouts(
        @SerializedName("schedule") val schedule: List<String>? = null,
        @SerializedName("disruption") val disruption: List<String>? = null,
        @SerializedName("itinerary") val itinerary: List<String>? = null,
        @SerializedName("itineraryTabs") val itineraryTabs: List<ItineraryTab>? = null,
        @SerializedName("itineraryOptions") val itineraryOptions: List<String>? = null,
        @SerializedName("networkMapsTabNames") val networkMapsTabNames: List<String>? = null,
        @SerializedName("moving") val moving: List<String>? = null,
        @SerializedName("displayBannerNotification") val displayBannerNotification: Boolean = false
    ) {
        data class ItineraryTab(
            @SerializedName("name") val name: String,
            @SerializedName("modes") val modes: List<String> = emptyList()
        )
    }

    data class Bounds(
        @SerializedName("south") val south: Double,
        @SerializedName("west") val west: Double,
        @SerializedName("north") val north: Double,
        @SerializedName("east") val east: Double
    )

    data class Operator(
        @SerializedName("id") val id: String,
        @SerializedName("name") val name: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("logoUrl") val logoUrl: String? = null,
        @SerializedName("color") val color: String? = null,
        @SerializedName("gtuUrl") val gtuUrl: String? = null,
        @SerializedName("hasServiceZones") val hasServiceZones: Boolean = false
    )

    data class Option(
        @SerializedName("id") val id: String,
        @SerializedName("value") val value: String
    )

    data class Contact(
        @SerializedName("type") val type: String? = null,
        @SerializedName("value") val value: String,
        @SerializedName("name") val name: String? = null
    )
}

private fun modeOf(name: String): Modes? = Modes.values().firstOrNull { it.name == name }

fun NetworkResponse.toAppNetwork(): AppNetwork = AppNetwork(
    id = id,
    name = name,
    position = LatLng(lat, lon),
    bounds = LatLngBounds(LatLng(bounds.south, bounds.west), LatLng(bounds.north, bounds.east)),
    modes = modes.mapNotNull(::modeOf),
    brands = operators.associate {
        it.id to AppNetwork.Operator(id = it.id, name = it.name, type = it.type, logoUrl = it.logoUrl,
            primaryColor = it.color, gtuUrl = it.gtuUrl, hasServiceZones = it.hasServiceZones)
    },
    options = options.map { option ->
        option.value.toIntOrNull()?.let { AppNetwork.Option.IntOption(option.id, it) }
            ?: AppNetwork.Option.StringOption(option.id, option.value)
    },
    contacts = contacts.map { contact ->
        AppNetwork.Contact(
            type = AppNetwork.ContactType.values().firstOrNull { it.name == contact.type } ?: AppNetwork.ContactType.DEFAULT,
            value = contact.value,
            name = contact.name
        )
    },
    maxTripFutureDays = maxTripFutureDays,
    layouts = AppNetwork.Layouts(
        schedule = layouts?.schedule.orEmpty(),
        disruption = layouts?.disruption.orEmpty(),
        // Unknown names are left out; without any, the route search shows its public transport tab
        itinerary = layouts?.itinerary.orEmpty().mapNotNull { tab -> RouteTabs.Itinerary.entries.firstOrNull { it.name == tab } }
            .ifEmpty { listOf(RouteTabs.Itinerary.TRANSPORT) },
        itineraryTabs = layouts?.itineraryTabs.orEmpty().mapNotNull { tab ->
            RouteTabs.Itinerary.entries.firstOrNull { it.name == tab.name }
                ?.let { name -> RouteTabs(name, tab.modes.mapNotNull { Modes.fromEnumNullable(it) }) }
        },
        itineraryOptions = layouts?.itineraryOptions.orEmpty().mapNotNull { option ->
            AppNetwork.Layouts.ItineraryOption.entries.firstOrNull { it.name == option }
        },
        networkMapsTabNames = layouts?.networkMapsTabNames,
        moving = layouts?.moving,
        displayBannerNotification = layouts?.displayBannerNotification ?: false,
    )
)

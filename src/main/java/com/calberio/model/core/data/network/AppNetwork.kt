/*
 * The transport network the app runs for, as configured by the server: its id and name, its
 * centre and extent, the modes it offers, its operators (brands) by id, the contacts shown in the
 * menu, its numbered options (ENABLE_COMMUNITIES = 1, DISABLE_WALLET = 0 ...) and the layouts that
 * pick which tabs the itinerary, schedules, disruptions and other-modes screens show.
 * The current network is held by AppNetworkManager.
 */
package com.calberio.model.core.data.network

import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.layouts.RouteTabs
import com.calberio.model.core.data.transport.Modes

data class AppNetwork(
    val id: Int,
    val name: String? = null,
    val position: LatLng,
    val bounds: LatLngBounds,
    val modes: List<Modes> = emptyList(),
    val brands: Map<String, Operator> = emptyMap(),
    val options: List<Option> = emptyList(),
    val contacts: List<Contact> = emptyList(),
    val layouts: Layouts = Layouts(),
    val externalGuidanceModes: List<Modes> = emptyList(),
    val maxTripFutureDays: Int? = null
) {
    /** The operators of the network, in the order of their ids. */
    val operators: List<Operator>
        get() = brands.values.toList()

    /** Whether the network sets the integer option [id] to 1. */
    fun hasOption(id: String): Boolean =
        options.any { it.id == id && it is Option.IntOption && it.value == 1 }

    /**
     * Whether the lines that traffic alerts can follow were fetched for this network since the app
     * started (told by the main view model after its start-up fetch); not part of the network's
     * equality.
     */
    @Volatile
    var alertingFetched: Boolean = false
        private set

    fun setFetchAlertingUpdated(updated: Boolean) {
        alertingFetched = updated
    }

    /**
     * A transport operator (brand) of the network: bike sharing, car sharing, taxis, public
     * transport companies. Places and actions refer to it by id.
     */
    data class Operator(
        val id: String,
        val name: String? = null,
        val type: String? = null,
        val logoUrl: String? = null,
        val iconUrl: String? = null,
        val primaryColor: String? = null,
        val gtuUrl: String? = null,
        val modes: List<Modes>? = null,
        val hasServiceZones: Boolean = false
    )

    /** A network option: a key with a value, the value's type deciding the subtype. */
    sealed class Option {
        abstract val id: String

        data class IntOption(override val id: String, val value: Int) : Option()

        data class StringOption(override val id: String, val value: String) : Option()
    }

    enum class ContactType {
        PHONE,
        EMAIL,
        URL,
        MESSENGER,
        DEFAULT
    }

    /**
     * One way to contact the network: [value] is the phone number, address or URL; [labelKey]
     * names a string resource for its title and [name] is shown under it.
     */
    data class Contact(
        val type: ContactType,
        val value: String,
        val name: String? = null,
        val labelKey: String? = null
    )

    /**
     * Which tabs and options the screens show, each list naming them in display order.
     */
    data class Layouts(
        val itinerary: List<RouteTabs.Itinerary> = listOf(RouteTabs.Itinerary.TRANSPORT),
        val itineraryTabs: List<RouteTabs> = emptyList(),
        val itineraryOptions: List<ItineraryOption> = emptyList(),
        val schedule: List<String> = emptyList(),
        val scheduleLinesFilters: List<ScheduleLinesFilter> = emptyList(),
        val disruption: List<String> = emptyList(),
        val moving: List<String>? = null,
        val networkMapsTabNames: List<String>? = null,
        val useSectionsInPlacesSearch: Boolean = false,
        val displayBannerNotification: Boolean = false
    ) {
        /** The journey options the trip settings offer. */
        enum class ItineraryOption {
            MODE,
            CRITERION,
            WALKSPEED,
            WALKDISTANCE,
            WALKMORE,
            BIKELEVEL,
            VAE,
            VTT,
            AVOIDTOLLS,
            AVOIDDISRUPTIONS,
            ACCESSIBILITY,
            SCHOLAR,
            EVICT,
            VIA,
            VIAWITHDURATION,
            MULTIVIAWITHDURATION,
            TRANSITPASS
        }

        /** A filter of the schedules' line list: its name and the lines it keeps. */
        data class ScheduleLinesFilter(
            val name: String,
            val lineIds: List<String> = emptyList()
        )

        /** A launcher shortcut: [key] names its title, description and icon resources. */
        data class AppShortcut(
            val key: String,
            val action: com.calberio.model.core.data.action.Action
        )
    }
}

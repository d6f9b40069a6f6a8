/*
 * The network's layout as InstantCore V3 sends it: the date of its last change, the home widgets
 * (live ones and defaults, each with its order), the itinerary options and the app shortcuts (each a
 * server action, or a bare deep link), and the around-me filters (a category, its place types and
 * the modes each stop or line type is narrowed to).
 */
package com.calberio.webservice.core.data.layouts

import com.google.gson.annotations.SerializedName

data class LayoutItemsResponse(
    @SerializedName("lastUpdate") val lastUpdate: String? = null,
    @SerializedName("homeWidgets") val homeWidgets: HomeWidgets? = null,
    @SerializedName("itineraryOptions") val itineraryOptions: List<String> = emptyList(),
    @SerializedName("appShortcuts") val appShortcuts: List<AppShortcut> = emptyList(),
    @SerializedName("proximities") val proximities: List<Proximity> = emptyList()
) {
    data class Proximity(
        @SerializedName("category") val category: String? = null,
        @SerializedName("types") val types: List<String> = emptyList(),
        @SerializedName("stopSelection") val stopSelection: Map<String, List<String>> = emptyMap(),
        @SerializedName("lineSelection") val lineSelection: Map<String, List<String>> = emptyMap()
    )

    data class HomeWidgets(
        @SerializedName("live") val live: List<Widget> = emptyList(),
        @SerializedName("defaults") val defaults: List<Widget> = emptyList()
    )

    data class Widget(
        @SerializedName("type") val type: String? = null,
        @SerializedName("enabled") val enabled: Boolean = false,
        @SerializedName("order") val order: Int = 0
    )

    data class AppShortcut(
        @SerializedName("key") val key: String? = null,
        @SerializedName("deeplink") val deeplink: String? = null,
        @SerializedName("action") val action: com.calberio.webservice.actions.data.ActionResponse? = null
    )
}

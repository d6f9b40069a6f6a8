/*
 * The network's layout as InstantCore V3 sends it: the date of its last change, the home widgets
 * (live ones and defaults, each with its order), the itinerary options and the app shortcuts (each a
 * server action, or a bare deep link).
 */
package com.calberio.webservice.core.data.layouts

import com.google.gson.annotations.SerializedName

data class LayoutItemsResponse(
    @SerializedName("lastUpdate") val lastUpdate: String? = null,
    @SerializedName("homeWidgets") val homeWidgets: HomeWidgets? = null,
    @SerializedName("itineraryOptions") val itineraryOptions: List<String> = emptyList(),
    @SerializedName("appShortcuts") val appShortcuts: List<AppShortcut> = emptyList()
) {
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

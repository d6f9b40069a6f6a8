/*
 * The side menu as the app's json/menu.json asset describes it (menu version 1): the entries drawn
 * as cards (primaryItems) and the plain rows under them (secondaryItems), in order. Each entry
 * names a menu identifier and, optionally, the string resource of a web address or of another
 * app's address that replaces the entry's own destination.
 */
package com.calberio.repository.menu

import com.google.gson.annotations.SerializedName

data class MenuItemsResponse(
    @SerializedName("primaryItems") val primaryItems: List<ItemResponse> = emptyList(),
    @SerializedName("secondaryItems") val secondaryItems: List<ItemResponse> = emptyList(),
) {
    data class ItemResponse(
        @SerializedName("id") val id: String? = null,
        @SerializedName("webUrlRes") val webUrlRes: String? = null,
        @SerializedName("appUrlRes") val appUrlRes: String? = null,
    )
}

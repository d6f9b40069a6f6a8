/*
 * The bottom bar as the app's json/bottom_menu.json asset describes it: its entries in order, each
 * naming a menu identifier and, optionally, the string resource of a web address or of another
 * app's address that replaces the entry's own destination.
 */
package com.calberio.repository.bottommenu

import com.google.gson.annotations.SerializedName

data class BottomMenuItemsResponse(
    @SerializedName("items") val items: List<ItemResponse>? = null
) {
    data class ItemResponse(
        @SerializedName("id") val id: String? = null,
        @SerializedName("webUrlRes") val webUrlRes: String? = null,
        @SerializedName("appUrlRes") val appUrlRes: String? = null
    )
}

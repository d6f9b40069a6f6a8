/*
 * The side menu as the app's json/menu_v2.json asset describes it (menu version 2, the account
 * forward menu): groups in order, each with an optional group id naming its category header, the
 * string resource names of an optional info message, and its entries.
 */
package com.calberio.repository.menu

import com.google.gson.annotations.SerializedName

data class MenuItemsResponseV2(
    @SerializedName("items") val items: List<ResponseGroup> = emptyList(),
) {
    data class ResponseGroup(
        @SerializedName("groupId") val groupId: String? = null,
        @SerializedName("messageTitle") val messageTitle: String? = null,
        @SerializedName("messageDescription") val messageDescription: String? = null,
        @SerializedName("items") val items: List<MenuItemsResponse.ItemResponse> = emptyList(),
    )
}

/*
 * Loads the side menu layout from the bundled json assets: json/menu.json for the classic menu
 * (version 1) and json/menu_v2.json for the grouped menu (version 2). A missing, empty or
 * unreadable file gives null, and the callers then fall back to their built-in list or to no
 * menu.
 */
package com.calberio.repository.menu

import android.content.res.Resources
import com.`is`.android.sharedextensions.getJsonAsset

class MenuLocalDataSource(private val resources: Resources) {

    fun getMenuItems(): MenuItemsResponse? = resources.getJsonAsset<MenuItemsResponse>(JSON_DIRECTORY, MENU_V1)

    fun getV2MenuItems(): MenuItemsResponseV2? = resources.getJsonAsset<MenuItemsResponseV2>(JSON_DIRECTORY, MENU_V2)

    private companion object {
        const val JSON_DIRECTORY = "json"
        const val MENU_V1 = "menu.json"
        const val MENU_V2 = "menu_v2.json"
    }
}

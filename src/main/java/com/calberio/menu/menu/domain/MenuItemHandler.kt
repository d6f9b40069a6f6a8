/*
 * Resolves the menu entries that belong to one network only (the identifiers ending in a network
 * id, such as TICKETING_15 or CONTACT_43). getTarget hands those identifiers to the handler and
 * needs a target back; GetMenuUseCase and GetBottomBarUseCase drop an entry of another network
 * before asking.
 */
package com.calberio.menu.menu.domain

import android.content.Context
import com.calberio.model.menu.MenuIdentifier
import com.calberio.model.menu.MenuTarget

interface MenuItemHandler {

    /**
     * The target this network opens for the identifier, or null when the network has no screen
     * for it.
     */
    fun canHandleDisplay(identifier: MenuIdentifier, context: Context): MenuTarget?
}

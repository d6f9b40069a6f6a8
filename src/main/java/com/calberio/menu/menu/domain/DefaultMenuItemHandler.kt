/*
 * The handler of an app built for no particular network: it declares no network-specific screen,
 * so every numbered identifier is left unresolved. A network build binds its own MenuItemHandler
 * in place of this one.
 */
package com.calberio.menu.menu.domain

import android.content.Context
import com.calberio.model.menu.MenuIdentifier
import com.calberio.model.menu.MenuTarget

class DefaultMenuItemHandler : MenuItemHandler {

    /** No identifier has a network screen here, so none is resolved. */
    override fun canHandleDisplay(identifier: MenuIdentifier, context: Context): MenuTarget? = null
}

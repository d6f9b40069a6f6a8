/*
 * The MaaS Pro part of the grouped side menu (menu version 2), supplied by the MaaS Pro feature
 * when it is built in. It publishes the professional user's state, builds the rows of the
 * MAAS_PRO_USER_MOBILITY entry from that state (profile switch, sources of payment), gives the
 * header drawn above the whole menu, and is told when the menu is shown so that it can reload the
 * sources of payment.
 */
package com.calberio.feature.interop.maaspro

import android.content.Context
import com.calberio.model.menu.MenuItem
import com.calberio.model.menu.MenuTarget
import com.calberio.repository.menu.MenuItemsResponse
import kotlinx.coroutines.flow.Flow

interface MaasProMenuItemBuilder {

    /** The professional user's state; each emission rebuilds the menu. */
    fun stateFlow(): Flow<MaasProState?>

    /** The rows that stand for [item] in the menu, given the latest [state]; [target] opens the profile switch. */
    fun menuBuilder(item: MenuItemsResponse.ItemResponse, context: Context, state: MaasProState?, target: MenuTarget): List<MenuItem>

    /** The row drawn first in the menu, or null for none. */
    fun header(context: Context): MenuItem?

    /** Called each time the menu is shown. */
    fun onMenuShown()
}

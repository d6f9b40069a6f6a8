/*
 * Reports whether an identifier's name appears as an item id in the stored menu, reading the
 * layout chosen by the configured menu version.
 */
package com.calberio.menu.menu.domain

import android.content.res.Resources
import com.calberio.menu.R
import com.calberio.model.menu.MenuIdentifier
import com.calberio.repository.menu.MenuLocalDataSource

class FindMenuEntry(
        private val resources: Resources,
        private val dataSource: MenuLocalDataSource,
) {
    /**
     * Version 1 searches both the primary and secondary lists, and version 2 searches every
     * group's items; a missing menu or any other version gives false.
     */
    suspend operator fun invoke(identifier: MenuIdentifier): Boolean = when (resources.getInteger(R.integer.menu_configuration_version)) {
        1 -> dataSource.getMenuItems()?.let {
            it.primaryItems.any { it.id == identifier.name } || it.secondaryItems.any { it.id == identifier.name }
        } ?: false
        2 -> dataSource.getV2MenuItems()?.let {
            it.items.any { it.items.any { it.id == identifier.name } }
        } ?: false
        else -> false
    }
}

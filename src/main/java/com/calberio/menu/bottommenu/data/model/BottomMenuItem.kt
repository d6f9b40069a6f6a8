/*
 * Models bottom bar entries as a sealed hierarchy whose Default case holds a menu identifier, its
 * resolved target, a mutable visibility flag and an optional override, and compares them through
 * DiffComparator.
 */
package com.calberio.menu.bottommenu.data.model

import com.calberio.model.core.util.adapters.DiffComparator
import com.calberio.model.menu.MenuIdentifier
import com.calberio.model.menu.MenuTarget
import com.calberio.model.menu.OverrideType

sealed class BottomMenuItem : DiffComparator<BottomMenuItem> {

    abstract val id: String

    interface Typed {
        val menuIdentifier: MenuIdentifier
        val target: MenuTarget
        var isVisible: Boolean
    }

    data class Default(
        override val id: String,
        override val menuIdentifier: MenuIdentifier,
        override val target: MenuTarget,
        override var isVisible: Boolean,
        val overrideType: OverrideType? = null
    ) : BottomMenuItem(), Typed {
        /**
         * Identity requires the Default type plus a matching id and menuIdentifier.
         */
        override fun isTheSameAs(newItem: BottomMenuItem): Boolean =
            newItem is Default && newItem.id == id && newItem.menuIdentifier == menuIdentifier

        /**
         * Content equality compares only menuIdentifier and overrideType, so a change to target or
         * isVisible alone does not count.
         */
        override fun hasTheSameContentAs(newItem: BottomMenuItem): Boolean =
            newItem is Default && newItem.menuIdentifier == menuIdentifier && newItem.overrideType == overrideType
    }
}

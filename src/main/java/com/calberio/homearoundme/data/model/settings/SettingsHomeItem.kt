/*
 * Models the rows of a home settings list as a divider plus enabled and disabled entries. Each row
 * can say whether another row is the same entry and whether its content is unchanged. Identity
 * needs the same variant and an equal id, plus an equal title for entries. Content equality uses
 * data class equals over every constructor property.
 */
package com.calberio.homearoundme.data.model.settings

import com.calberio.model.core.data.type.StringResource
import com.calberio.model.core.util.adapters.DiffComparator

sealed class SettingsHomeItem : DiffComparator<SettingsHomeItem> {
    abstract val id: String

    /**
     * The default id means every divider built without an argument matches every other such
     * divider.
     */
    data class Divider(override val id: String = "divider") : SettingsHomeItem() {
        override fun isTheSameAs(newItem: SettingsHomeItem): Boolean {
            return if (newItem is Divider) newItem.id == this.id else false
        }

        override fun hasTheSameContentAs(newItem: SettingsHomeItem): Boolean {
            return newItem == this
        }
    }

    data class Enabled(
        override val id: String,
        val title: StringResource,
        val canBeRemoved: Boolean = true
    ) : SettingsHomeItem() {
        override fun isTheSameAs(newItem: SettingsHomeItem): Boolean {
            // An Enabled and a Disabled item with the same id never match, so moving an entry
            // between the two groups reads as one item removed and another added. Enabled("x", t)
            // against Enabled("x", t, canBeRemoved = false) is the same item with different
            // content.
            return if (newItem is Enabled) {
                newItem.id == this.id && newItem.title == this.title
            } else {
                false
            }
        }

        override fun hasTheSameContentAs(newItem: SettingsHomeItem): Boolean {
            return newItem == this
        }
    }

    data class Disabled(
        override val id: String,
        val title: StringResource
    ) : SettingsHomeItem() {
        override fun isTheSameAs(newItem: SettingsHomeItem): Boolean {
            return if (newItem is Disabled) {
                newItem.id == this.id && newItem.title == this.title
            } else {
                false
            }
        }

        override fun hasTheSameContentAs(newItem: SettingsHomeItem): Boolean {
            return newItem == this
        }
    }
}

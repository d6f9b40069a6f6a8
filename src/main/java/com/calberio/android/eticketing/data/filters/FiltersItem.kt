/*
 * Models the rows of a filter list and the comparisons a list diff needs. isTheSameAs matches rows
 * of the same kind and id, and hasTheSameContentAs compares every data-class field.
 * getChangePayloadFor returns null for headers and dividers, while Switch returns a one-entry
 * bundle keyed by a companion constant.
 */
package com.calberio.android.eticketing.data.filters

import com.`is`.android.sharedextensions.bundleOf

sealed class FiltersItem(open val id: String) {

    companion object {
        /**
         * These are the keys of the one-entry bundles that Switch.getChangePayloadFor returns.
         */
        const val NOTHING_CHANGED = "NOTHING_CHANGED"
        const val SWITCH_VALUE_CHANGED = "SWITCH_VALUE_CHANGED"
        const val SWITCH_ENABLED = "SWITCH_ENABLED"
    }

    abstract fun isTheSameAs(newItem: FiltersItem): Boolean
    abstract fun hasTheSameContentAs(newItem: FiltersItem): Boolean
    open fun getChangePayloadFor(newItem: FiltersItem): Any? {
        return null
    }

    data class Header(override val id: String, val title: String) : FiltersItem(id) {
        override fun isTheSameAs(newItem: FiltersItem) = newItem is Header && newItem.id == id
        override fun hasTheSameContentAs(newItem: FiltersItem) = newItem == this
    }

    data class Divider(override val id: String) : FiltersItem(id) {
        override fun isTheSameAs(newItem: FiltersItem) = newItem is Divider && newItem.id == id
        override fun hasTheSameContentAs(newItem: FiltersItem) = newItem == this
    }

    data class Switch(
        override val id: String,
        val title: String,
        var checked: Boolean,
        var enabled: Boolean = true,
        val valueDescription: String? = null
    ) :
        FiltersItem(id) {
        override fun isTheSameAs(newItem: FiltersItem) = newItem is Switch && newItem.id == id
        override fun hasTheSameContentAs(newItem: FiltersItem) = newItem == this

        // Takes over the first changed state from newItem and reports it as a bundle payload
        override fun getChangePayloadFor(newItem: FiltersItem): Any? {
            // Checked is tested before enabled. For example, with an old switch of checked=false,
            // enabled=true and a new one of checked=true, enabled=false, only checked is copied
            // and SWITCH_VALUE_CHANGED=true is returned, so enabled stays true.
            if (newItem is Switch && newItem.checked != checked) {
                checked = newItem.checked
                return bundleOf(SWITCH_VALUE_CHANGED to checked)
            }
            if (newItem is Switch && newItem.enabled != enabled) {
                enabled = newItem.enabled
                return bundleOf(SWITCH_ENABLED to enabled)
            }
            // This line is also reached when newItem is not a Switch, so a bundle is always
            // returned here, never null.
            return bundleOf(NOTHING_CHANGED to null)
        }
    }
}

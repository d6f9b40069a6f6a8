/*
 * A single list row holds the ordered category modes; list diffing treats it as one fixed-id
 * header whose content changes when any mode differs.
 */
package com.calberio.homearoundme.data.model.aroundme.list.category

import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.model.core.data.layouts.ProximityFilters

data class CategoryItem(
    val items: List<Mode>
) : ListItem() {

    /**
     * The id is a constant, so isTheSameAs treats any two CategoryItem rows as the same header,
     * which is updated rather than replaced.
     */
    override val id: String get() {
        return "categoryHeader"
    }

    override fun isTheSameAs(newItem: ListItem): Boolean {
        return newItem is CategoryItem && id == newItem.id
    }

    // Compares this item's modes position by position with the new item's modes
    override fun hasTheSameContentAs(newItem: ListItem): Boolean {
        // Mode is a data class, so each comparison checks category, position and selectedState
        // together. Mode lists of different sizes always count as changed.
        return newItem !is CategoryItem || items.size == newItem.items.size && (items.indices).all { index ->
            items[index] == newItem.items[index]
        }
    }

    /**
     * selectedState is mutable, and because it is part of data-class equality, changing it alters
     * the result of hasTheSameContentAs.
     */
    data class Mode(
        val category: ProximityFilters.Category,
        val position: Int,
        var selectedState: Boolean? = null
    )
}

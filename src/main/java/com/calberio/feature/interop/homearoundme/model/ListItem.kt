/*
 * A row of the around-me list (category header, place, footer), identified by [id]. The list's diff callback asks
 * each new row whether it is the same item as an old one, then whether its content changed; both
 * default to equality, and rows override them to compare by id.
 */
package com.calberio.feature.interop.homearoundme.model

abstract class ListItem {
    abstract val id: String

    open fun isTheSameAs(newItem: ListItem): Boolean = this == newItem

    open fun hasTheSameContentAs(newItem: ListItem): Boolean = this == newItem
}

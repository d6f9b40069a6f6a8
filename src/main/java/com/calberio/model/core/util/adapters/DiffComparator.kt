/*
 * A list row that tells a list differ how to compare it with a new row: whether both stand for
 * the same item, and whether that item's shown content changed.
 */
package com.calberio.model.core.util.adapters

interface DiffComparator<T> {
    fun isTheSameAs(newItem: T): Boolean

    fun hasTheSameContentAs(newItem: T): Boolean
}

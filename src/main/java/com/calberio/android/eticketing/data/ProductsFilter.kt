/*
 * Product filters: a Toggle pairs a value with a mutable checked flag that starts as true.
 */
package com.calberio.android.eticketing.data

sealed class ProductsFilter(open val id: Int) {
    data class Toggle(
        override val id: Int,
        val value: String,
        var checked: Boolean = true
    ) : ProductsFilter(id)
}

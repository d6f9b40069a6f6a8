/*
 * Maps a list index to its item's key by applying the selector to items[index].
 */
package com.calberio.android.eticketing.ui.buys

private class ProductsListItemKey(
    private val key: Function1<Any, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}

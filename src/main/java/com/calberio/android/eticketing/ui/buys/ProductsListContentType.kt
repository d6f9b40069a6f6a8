/*
 * Maps a list index to its item's content type through the selector.
 */
package com.calberio.android.eticketing.ui.buys

private class ProductsListContentType(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

/*
 * Adapts a per-item content-type selector to an index-based lookup over a fixed array.
 */
package com.calberio.android.eticketing.ui.profile

import kotlin.jvm.internal.Lambda

// Maps an item index to the content type computed for the item at that index
class ItemContentTypeByIndex(val contentType: (Any?) -> Any?, val items: Array<Any?>) :
        Lambda<Any?>(1), (Int) -> Any? {
    /**
     * Any index outside items throws.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}

/*
 * Key selector that gives every list item a null key.
 */
package com.calberio.android.eticketing.ui.buys

private object ProductsListNullKey : Function1<Any, Any?> {
    override fun invoke(it: Any): Any? {
        return null
    }
}

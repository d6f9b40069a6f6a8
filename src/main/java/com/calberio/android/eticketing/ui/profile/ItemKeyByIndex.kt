/*
 * Adapts a per-item key selector to an index lookup over a fixed array.
 */
package com.calberio.android.eticketing.ui.profile

import kotlin.jvm.internal.Lambda

// Maps an item index to the key computed for the item at that index
class ItemKeyByIndex(val key: (Any?) -> Any?, val items: Array<Any?>) :
        Lambda<Any?>(1), (Int) -> Any? {
  /**
   * An index outside items throws.
   */
  override fun invoke(index: Int): Any? = key.invoke(items[index])
}

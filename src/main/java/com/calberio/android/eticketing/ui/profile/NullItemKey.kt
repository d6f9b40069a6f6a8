/*
 * One stateless instance is shared, so every caller can reuse it as a default.
 */
package com.calberio.android.eticketing.ui.profile

import kotlin.jvm.internal.Lambda

// Default selector for lazy items: yields no value for any item
object NullItemKey : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}

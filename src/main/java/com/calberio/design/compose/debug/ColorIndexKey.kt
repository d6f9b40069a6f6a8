/*
 * Maps a list index to a key by applying key to items[index].
 */
package com.calberio.design.compose.debug

class ColorIndexKey(val key: ((Any?) -> Any), val items: Array<out Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}

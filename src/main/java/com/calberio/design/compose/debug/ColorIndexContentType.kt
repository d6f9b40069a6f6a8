/*
 * Maps a list index to the content type of items[index].
 */
package com.calberio.design.compose.debug

class ColorIndexContentType(val contentType: (Any?) -> Any?, val items: Array<out Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}

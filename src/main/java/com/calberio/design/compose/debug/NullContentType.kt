/*
 * Content-type function that returns null for every item.
 */
package com.calberio.design.compose.debug

object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

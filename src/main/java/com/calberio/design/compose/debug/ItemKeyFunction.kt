/*
 * Turns a per-item key lambda into a lookup by array index.
 */
package com.calberio.design.compose.debug

private class ItemKeyFunction(
    private val key: (item: Any?) -> Any?,
    private val items: Array<*>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key.invoke(items[index])
}

/*
 * Builds a TaggedPolygonClickListener whose tag is the given id and whose click runs listener.
 */
package com.calberio.homearoundme.ui.home

inline fun taggedPolygonClickListener(
    id: String,
    crossinline listener: () -> Unit,
) = object : TaggedPolygonClickListener {
    override val tag: String = id
    override fun onClick() = listener()
}

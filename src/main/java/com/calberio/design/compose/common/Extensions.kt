/*
 * Styles words inside text being assembled with an AnnotatedString builder.
 */
package com.calberio.design.compose.common

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle

/**
 * Applies [style] to the first occurrence of each of [items] found in [initialString].
 */
fun AnnotatedString.Builder.styleMatching(items: List<String>, initialString: String, style: SpanStyle) {
    items.forEach {
        // Offsets come from initialString, so it must match the builder's text from index 0.
        val start = initialString.indexOf(it)
        if (start >= 0) addStyle(style, start, start + it.length)
    }
}

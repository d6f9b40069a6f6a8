/*
 * The colours of a legacy line as Android colour ints, from its hex strings (without #, e.g.
 * "E2001A"): the line colour falls back to black and the text colour to white when a string is
 * missing or not a colour.
 */
package com.`is`.android.domain.network.location.line

import android.graphics.Color
import com.calberio.instantbase.model.line.Line

fun Line.getLineColor(): Int = parseLineColor(coloururl, Color.BLACK)

fun Line.getTextLineColor(): Int = parseLineColor(textcoloururl, Color.WHITE)

private fun parseLineColor(hex: String?, fallback: Int): Int {
    val value = hex?.trim()?.removePrefix("#").orEmpty()
    if (value.isEmpty()) return fallback
    return runCatching { Color.parseColor("#$value") }.getOrDefault(fallback)
}

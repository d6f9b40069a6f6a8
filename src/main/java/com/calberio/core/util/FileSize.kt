/*
 * Writes a file size for people ("850 kB", "1.2 MB"), from a size in kilo-octets as the network
 * plans and walk maps give it; an unknown size gives an empty text.
 */
package com.calberio.core.util

import android.content.Context
import android.text.format.Formatter

fun fileSize(sizeInKo: Int?, context: Context): String =
    sizeInKo?.let { Formatter.formatShortFileSize(context, it * 1000L) }.orEmpty()

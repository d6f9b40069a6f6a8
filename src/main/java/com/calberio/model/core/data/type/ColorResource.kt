/*
 * Holds one displayable colour either as a colour resource id or as a colour string sent by the
 * server (an operator's "#RRGGBB" brand colour). Like StringResource, it is resolved only later,
 * when a Context is supplied; a server colour that cannot be parsed resolves to black.
 */
package com.calberio.model.core.data.type

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.io.Serializable

class ColorResource private constructor(
    @ColorRes val res: Int?,
    val colorString: String?
) : Serializable {

    constructor(@ColorRes res: Int) : this(res, null)

    constructor(colorString: String) : this(null, colorString)

    @ColorInt
    fun getColor(context: Context): Int =
        res?.let { ContextCompat.getColor(context, it) }
            ?: runCatching { Color.parseColor(normalise(colorString!!)) }.getOrDefault(Color.BLACK)

    // Server colours sometimes come without the leading '#'.
    private fun normalise(color: String): String = if (color.startsWith("#")) color else "#$color"

    override fun equals(other: Any?): Boolean =
        other is ColorResource && res == other.res && colorString == other.colorString

    override fun hashCode(): Int = 31 * (res ?: 0) + (colorString?.hashCode() ?: 0)

    override fun toString(): String = res?.let { "[color $it]" } ?: colorString.toString()
}

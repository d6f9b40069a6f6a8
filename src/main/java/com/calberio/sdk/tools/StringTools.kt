/*
 * Text helpers for the Java screens: emptiness checks, joining ids, comparing destination names
 * without spaces or case, and an icon drawn inside a text.
 */
package com.calberio.sdk.tools

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object StringTools {
    @JvmStatic
    fun isEmpty(value: CharSequence?): Boolean = value.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(value: CharSequence?): Boolean = !value.isNullOrEmpty()

    @JvmStatic
    fun join(values: Iterable<*>?, separator: String): String = values?.joinToString(separator).orEmpty()

    /** Whether two texts are the same once spaces are removed and case is ignored. */
    @JvmStatic
    fun alike(first: String?, second: String?): Boolean {
        if (first == null || second == null) return first == second
        fun String.squeezed() = filterNot { it.isWhitespace() }
        return first.squeezed().equals(second.squeezed(), ignoreCase = true)
    }

    /** A one-character text showing the drawable [icon] at the text size. */
    @JvmStatic
    fun getIconAsSpannableString(@DrawableRes icon: Int, context: Context): SpannableString {
        val spannable = SpannableString(" ")
        val drawable = ContextCompat.getDrawable(context, icon) ?: return spannable
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        spannable.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }
}

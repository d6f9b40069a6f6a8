/*
 * Keeps the end of a scrolling view above the navigation bar: the view's bottom padding grows by
 * the bottom system-bar inset (keeping its own padding), and the content may scroll under the bar.
 */
@file:JvmName("ViewInsetterKt")

package com.calberio.sdk.tools

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

@JvmOverloads
fun View.setBottomScrollingInsets(consume: Boolean = false) {
    val initialBottom = paddingBottom
    (this as? ViewGroup)?.clipToPadding = false
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, initialBottom + bottom)
        if (consume) WindowInsetsCompat.CONSUMED else insets
    }
    if (isAttachedToWindow) ViewCompat.requestApplyInsets(this)
}

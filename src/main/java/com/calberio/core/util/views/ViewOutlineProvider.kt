/*
 * Outlines for views that clip their content: the view's bounds with rounded corners of a given
 * radius in pixels, or the outline of the view's background (Android's default).
 */
package com.calberio.core.util.views

import android.graphics.Outline
import android.view.View

object ViewOutlineProvider {

    @JvmField
    val BACKGROUND: android.view.ViewOutlineProvider = android.view.ViewOutlineProvider.BACKGROUND

    @JvmStatic
    fun corneredBounds(radius: Int): android.view.ViewOutlineProvider = object : android.view.ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
}

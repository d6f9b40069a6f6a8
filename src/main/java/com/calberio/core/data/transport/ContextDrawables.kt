/*
 * The mode-icon builders of Modes.kt called on a Context: a round marker (getDrawableCircle) or
 * a map marker (getDrawableMap) from an icon and its background colour. When the icon cannot be
 * loaded, a plain disc of the background colour stands in, so a marker is always drawn.
 */
package com.calberio.core.data.transport

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

fun Context.getDrawableCircle(
    @DrawableRes iconId: Int,
    @ColorInt background: Int,
    parameters: DrawableParameters = DrawableParameters(),
): Drawable = getDrawableCircle(this, iconId, background, parameters) ?: disc(background)

fun Context.getDrawableMap(
    @DrawableRes iconId: Int,
    @ColorInt background: Int,
    border: BorderType? = null,
    withTint: Boolean = true,
    @ColorInt borderColor: Int? = null,
): Drawable = getDrawableMap(this, iconId, background, border, withTint, borderColor) ?: disc(background)

private fun disc(@ColorInt color: Int): Drawable = GradientDrawable().apply {
    shape = GradientDrawable.OVAL
    setColor(color)
}

/*
 * Converts drawables to bitmaps (at their own size or a given one), scales a bitmap, and turns dp
 * into pixels with the screen density.
 */
package com.`is`.android.sharedextensions

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * A drawable with no intrinsic size (a plain colour) is drawn at 1x1 unless a size is given.
 */
@JvmOverloads
fun Drawable.toBitmap(
    width: Int = intrinsicWidth.coerceAtLeast(1),
    height: Int = intrinsicHeight.coerceAtLeast(1),
): Bitmap {
    if (this is BitmapDrawable && bitmap != null && bitmap.width == width && bitmap.height == height) return bitmap
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val oldBounds = copyBounds()
    setBounds(0, 0, width, height)
    draw(canvas)
    bounds = oldBounds
    return bitmap
}

fun Bitmap.createScaledBitmap(width: Int, height: Int, filter: Boolean = true): Bitmap =
    Bitmap.createScaledBitmap(this, width, height, filter)

fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

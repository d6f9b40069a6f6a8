/*
 * A Coil transformation that resizes a loaded bitmap to a fixed width and height and redraws it
 * inside a rounded rectangle, returning a new ARGB_8888 bitmap. The cache key carries the radius
 * and both dimensions, so requests with different values are cached separately.
 */
package com.calberio.android.eticketing.binding

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.DisplayMetrics
import android.util.TypedValue
import coil.size.Size
import coil.transform.Transformation

class CoilCornerRadiusTransform(
    private val cornerRadius: Float,
    private val width: Int,
    private val height: Int,
    private val displayMetrics: DisplayMetrics
) : Transformation {

    override val cacheKey: String
        get() = "Radius{$cornerRadius},w{$width},h{$height}"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        // With filter false the scaling is unfiltered, and the aspect ratio is not preserved.
        val output = Bitmap.createScaledBitmap(input, width, height, false)
        val paint = Paint().apply {
            isAntiAlias = true
            shader = BitmapShader(output, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        // A radius of zero or less falls back to 16 dp, converted to pixels with the display
        // metrics.
        val defaultRadius = if (cornerRadius > 0) cornerRadius else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, displayMetrics)
        val roundOutput = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply {
                // The shader paints the scaled bitmap clamped at its edges, so only the area
                // inside the rounded rectangle is filled and the corners stay transparent.
                drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), defaultRadius, defaultRadius, paint)
            }
        }
        // The input bitmap is recycled once the rounded copy exists, so it must not be used after
        // transform returns.
        if (input != roundOutput && !input.isRecycled) {
            input.recycle()
        }
        return roundOutput
    }
}

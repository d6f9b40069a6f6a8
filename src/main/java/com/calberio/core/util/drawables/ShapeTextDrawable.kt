/*
 * A line badge drawn in code: a filled rectangle (rounded or not) with a text centred in it, used
 * when a line has no icon of its own. The builder sets colours, text size and weight, size and
 * corner radius; with autoSetWidth the badge widens to fit the text plus widthPadding on each side
 * (never narrower than width).
 */
package com.calberio.core.util.drawables

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * Holds the text paint built by Builder.build, which already carries the colour, size, weight and
 * centre alignment, so draw only places it; the intrinsic size is fixed at build time, while draw
 * fills whatever bounds it is given.
 */
class ShapeTextDrawable private constructor(
    private val text: String,
    @ColorInt private val bgColor: Int,
    private val radius: Float,
    private val width: Int,
    private val height: Int,
    private val textPaint: Paint,
) : Drawable() {

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = bgColor
        style = Paint.Style.FILL
    }

    /**
     * Each pass fills the bounds with the rounded rectangle first, then draws the text over it, so
     * the text stays on top.
     */
    override fun draw(canvas: Canvas) {
        val r = RectF(bounds)
        canvas.drawRoundRect(r, radius, radius, bgPaint)
        // Baseline that centres the glyphs vertically: ascent is negative, so with ascent -20 and
        // descent 5 the baseline sits 7.5 px below centerY.
        val y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, r.centerX(), y, textPaint)
    }

    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height

    /**
     * Alpha and filter go to both paints, so the background and the text fade or tint together.
     */
    override fun setAlpha(alpha: Int) {
        bgPaint.alpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        bgPaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    class Builder {
        /**
         * Mid grey opaque background and white text unless set otherwise.
         */
        @ColorInt private var bgColor = 0xFF808080.toInt()
        @ColorInt private var textColor = 0xFFFFFFFF.toInt()
        private var textSize = 24
        private var radius = 0
        private var bold = false
        /**
         * A width or height of zero or below means the size is taken from the text at build time.
         */
        private var width = -1
        private var height = -1
        private var autoSetWidth = false
        private var widthPadding = 0

        fun bgColor(@ColorInt color: Int) = apply { bgColor = color }
        fun textColor(@ColorInt color: Int) = apply { textColor = color }
        fun textSize(size: Int) = apply { textSize = size }
        fun roundRect(radius: Int) = apply { this.radius = radius }
        fun rect() = apply { radius = 0 }
        fun bold() = apply { bold = true }
        fun width(width: Int) = apply { this.width = width }
        fun height(height: Int) = apply { this.height = height }
        fun autoSetWidth(auto: Boolean) = apply { autoSetWidth = auto }
        fun widthPadding(padding: Int) = apply { widthPadding = padding }

        fun build(text: String): ShapeTextDrawable {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textColor
                textSize = this@Builder.textSize.toFloat()
                textAlign = Paint.Align.CENTER
                typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
            // Without a height, the badge is the font's line spacing plus twice widthPadding, so
            // widthPadding pads vertically too.
            val h = if (height > 0) height else (paint.fontSpacing + 2 * widthPadding).toInt()
            val textWidth = (paint.measureText(text) + 2 * widthPadding).toInt()
            // With text 30.4 px wide and widthPadding 8, textWidth is 46: autoSetWidth with width
            // 40 gives 46, width 40 alone gives 40, and no width gives 46.
            val w = when {
                autoSetWidth -> maxOf(width, textWidth)
                width > 0 -> width
                else -> textWidth
            }
            return ShapeTextDrawable(text, bgColor, radius.toFloat(), w, h, paint)
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

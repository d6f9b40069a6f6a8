/*
 * A view drawn over the camera preview holding graphics (reticle, confirming and loading rings)
 * drawn in the order added. Image coordinates are scaled to the view: setImageSourceInfo gives the
 * upright frame size, and translateRect maps a box of the frame onto the view.
 */
package com.calberio.vision.overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class GraphicOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val graphics = mutableListOf<Graphic>()
    private var imageWidth = 0
    private var imageHeight = 0

    /** A drawing on the overlay. */
    abstract class Graphic(protected val overlay: GraphicOverlay) {
        protected val context: Context = overlay.context
        abstract fun draw(canvas: Canvas)
    }

    fun setImageSourceInfo(width: Int, height: Int) {
        imageWidth = width
        imageHeight = height
        postInvalidate()
    }

    private val widthScale: Float get() = if (imageWidth > 0) width.toFloat() / imageWidth else 1f
    private val heightScale: Float get() = if (imageHeight > 0) height.toFloat() / imageHeight else 1f

    fun translateX(x: Float): Float = x * widthScale
    fun translateY(y: Float): Float = y * heightScale

    fun translateRect(rect: Rect): RectF = RectF(
        translateX(rect.left.toFloat()),
        translateY(rect.top.toFloat()),
        translateX(rect.right.toFloat()),
        translateY(rect.bottom.toFloat()),
    )

    fun graphics(): List<Graphic> = graphics.toList()

    fun clear() {
        graphics.clear()
        postInvalidate()
    }

    fun add(graphic: Graphic) {
        graphics.add(graphic)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        graphics.toList().forEach { it.draw(canvas) }
    }
}

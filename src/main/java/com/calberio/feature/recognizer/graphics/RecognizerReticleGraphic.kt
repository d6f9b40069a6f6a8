/*
 * The reticle drawn while looking for a code: the box corners, and the ripple of the reticle
 * animator pulsing around it.
 */
package com.calberio.feature.recognizer.graphics

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.calberio.vision.overlay.CameraReticleAnimator
import com.calberio.vision.overlay.GraphicOverlay

class RecognizerReticleGraphic(
    overlay: GraphicOverlay,
    private val shape: ReticleBoxShape,
    private val animator: CameraReticleAnimator,
) : GraphicOverlay.Graphic(overlay) {

    /**
     * Pixels per dp, read once when the graphic is built, so every size below is given in dp and
     * scaled by it; at density 2 the 3 dp box stroke is 6 px.
     */
    private val density = context.resources.displayMetrics.density
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * density
        color = Color.WHITE
    }
    private val ripplePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }

    override fun draw(canvas: Canvas) {
        // The box is recomputed on each frame from the overlay's current size, so it follows the
        // overlay when it is resized.
        val box = Utils.getReticleBox(overlay, shape)
        val corner = 8 * density
        canvas.drawRoundRect(box, corner, corner, boxPaint)
        // The same ripple paint is changed on every frame; an alpha scale of 0.5 gives (255 *
        // 0.5).toInt() = 127.
        ripplePaint.alpha = (255 * animator.rippleAlphaScale).toInt()
        ripplePaint.strokeWidth = 4 * density * animator.rippleStrokeWidthScale
        val grow = 16 * density * animator.rippleSizeScale
        // The ripple is the box pushed out by grow on every side, with its corner radius grown by
        // the same amount: at density 2 and size scale 0.5, grow is 16 px, so a box from 100 to
        // 300 becomes 84 to 316 with radius 32.
        canvas.drawRoundRect(box.left - grow, box.top - grow, box.right + grow, box.bottom + grow, corner + grow, corner + grow, ripplePaint)
    }
}

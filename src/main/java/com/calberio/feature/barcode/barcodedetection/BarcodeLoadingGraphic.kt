/*
 * Drawn while a taken code is being handed over: a ring around the reticle turning with the
 * loading animator's value (0 to 1 is one turn).
 */
package com.calberio.feature.barcode.barcodedetection

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.calberio.feature.recognizer.graphics.ReticleBoxShape
import com.calberio.feature.recognizer.graphics.Utils
import com.calberio.vision.overlay.GraphicOverlay

class BarcodeLoadingGraphic(
    overlay: GraphicOverlay,
    private val loadingAnimator: ValueAnimator,
) : GraphicOverlay.Graphic(overlay) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * context.resources.displayMetrics.density
        color = Color.WHITE
    }

    override fun draw(canvas: Canvas) {
        val box = Utils.getReticleBox(overlay, ReticleBoxShape.Square)
        val value = (loadingAnimator.animatedValue as Float).coerceAtMost(1f)
        canvas.drawArc(box, 360f * value - 90f, 90f, false, paint)
    }
}

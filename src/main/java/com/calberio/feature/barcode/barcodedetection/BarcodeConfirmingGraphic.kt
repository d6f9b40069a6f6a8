/*
 * Drawn when a code is in the reticle but too small: a ring around the reticle filled in as far
 * as the code is from the size needed, asking the user to come closer.
 */
package com.calberio.feature.barcode.barcodedetection

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.calberio.feature.recognizer.graphics.ReticleBoxShape
import com.calberio.feature.recognizer.graphics.Utils
import com.calberio.vision.barcode.Barcode
import com.calberio.vision.overlay.GraphicOverlay

class BarcodeConfirmingGraphic(
    overlay: GraphicOverlay,
    private val barcode: Barcode,
) : GraphicOverlay.Graphic(overlay) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * context.resources.displayMetrics.density
        color = Color.WHITE
    }

    override fun draw(canvas: Canvas) {
        val box = Utils.getReticleBox(overlay, ReticleBoxShape.Square)
        val progress = Utils.getProgressToMeetBarcodeSizeRequirement(overlay, barcode, ReticleBoxShape.Square)
        canvas.drawArc(box, -90f, 360f * progress, false, paint)
    }
}

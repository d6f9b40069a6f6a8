/*
 * Geometry of the scanning reticle: the box centred on the overlay, and how close a barcode is to
 * filling enough of it (a code must be at least half the box wide) to be taken. enableDelayLoading
 * makes a taken code go through a short loading ring before it is handed over.
 */
package com.calberio.feature.recognizer.graphics

import android.graphics.RectF
import com.calberio.vision.barcode.Barcode
import com.calberio.vision.overlay.GraphicOverlay

object Utils {

    var enableDelayLoading: Boolean = false

    private const val MINIMUM_BARCODE_WIDTH_RATIO = 0.5f

    fun getReticleBox(overlay: GraphicOverlay, shape: ReticleBoxShape): RectF {
        val width = overlay.width * shape.widthRatio
        val height = overlay.width * shape.heightRatio
        val cx = overlay.width / 2f
        val cy = overlay.height / 2f
        return RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2)
    }

    /**
     * 0 when the code has no size, 1 once it is at least half the reticle wide; in between, how
     * far it is.
     */
    fun getProgressToMeetBarcodeSizeRequirement(overlay: GraphicOverlay, barcode: Barcode, shape: ReticleBoxShape): Float {
        val box = barcode.boundingBox ?: return 0f
        val reticleWidth = getReticleBox(overlay, shape).width()
        if (reticleWidth <= 0f) return 0f
        val barcodeWidth = overlay.translateX(box.width().toFloat())
        val requiredWidth = reticleWidth * MINIMUM_BARCODE_WIDTH_RATIO
        return (barcodeWidth / requiredWidth).coerceIn(0f, 1f)
    }
}

/*
 * Processes camera frames, drawing what it finds on a graphic overlay, until stopped.
 */
package com.calberio.vision.processor

import androidx.camera.core.ImageProxy
import com.calberio.vision.overlay.GraphicOverlay

interface VisionImageProcessor {
    fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay)
    fun stop()
}

/*
 * Stand-in for CameraX's ImageAnalysis (camera-core is not served): only its Analyzer, the
 * callback that receives each camera frame. No camera runs here, so frames come only from whoever
 * calls analyze.
 */
package androidx.camera.core

class ImageAnalysis private constructor() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }
}

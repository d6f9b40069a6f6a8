/*
 * Stand-in for CameraX's ImageInfo (camera-core is not served): how far a frame must be turned to
 * be upright.
 */
package androidx.camera.core

interface ImageInfo {
    val rotationDegrees: Int
}

/*
 * Stand-in for CameraX's ImageProxy (androidx.camera:camera-core is not served): a camera frame
 * with its image, its rotation info, and close to give the frame back to the camera.
 */
package androidx.camera.core

import android.media.Image

interface ImageProxy : AutoCloseable {
    val image: Image?
    val imageInfo: ImageInfo
    val width: Int
    val height: Int

    override fun close()
}

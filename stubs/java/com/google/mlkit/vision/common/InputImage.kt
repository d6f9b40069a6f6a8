/*
 * Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common is not served; the served
 * barcode scanner takes this type). Only what the app calls: an image made from a camera frame
 * and its rotation.
 */
package com.google.mlkit.vision.common

import android.media.Image

class InputImage private constructor(
    val mediaImage: Image,
    val rotationDegrees: Int,
) {
    val width: Int get() = if (rotationDegrees % 180 == 0) mediaImage.width else mediaImage.height
    val height: Int get() = if (rotationDegrees % 180 == 0) mediaImage.height else mediaImage.width

    companion object {
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            require(rotationDegrees % 90 == 0) { "Invalid rotation: $rotationDegrees" }
            return InputImage(image, rotationDegrees)
        }
    }
}

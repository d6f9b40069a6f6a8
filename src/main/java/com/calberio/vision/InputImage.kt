/*
 * An image handed to a vision detector: a camera frame and how far it must be turned to be
 * upright.
 */
package com.calberio.vision

import android.media.Image

class InputImage private constructor(
    val mediaImage: Image,
    val rotationDegrees: Int,
) {
    companion object {
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage = InputImage(image, rotationDegrees)
    }
}

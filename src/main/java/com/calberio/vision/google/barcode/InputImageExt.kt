/*
 * Converts the app's input image to ML Kit's.
 */
package com.calberio.vision.google.barcode

import com.calberio.vision.InputImage

fun InputImage.toGoogle(): com.google.mlkit.vision.common.InputImage =
    com.google.mlkit.vision.common.InputImage.fromMediaImage(mediaImage, rotationDegrees)

/*
 * Receives the outcome of an image operation such as picking, resizing or re-encoding a picture.
 * The type argument chosen by the implementing class (Bitmap, String or Uri) is read by reflection
 * to decide which form the result is delivered in, so implementations must name it explicitly.
 */
package com.calberio.core.util.imagepicker

interface ImageOperationCallback<T> {

    /** Called with the finished image in the form named by the type argument. */
    fun onSuccess(bitmap: T)

    /** Called when the image could not be loaded, compressed or written. */
    fun onFailure(e: Throwable)
}

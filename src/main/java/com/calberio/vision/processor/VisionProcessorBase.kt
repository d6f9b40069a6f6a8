/*
 * Runs camera frames through a detector that a subclass supplies and passes the outcome back to
 * subclass callbacks. Each ImageProxy becomes an InputImage carrying its rotation and is handed to
 * detectInImage. The result or error is delivered through the scoped main executor to onSuccess or
 * onFailure. The frame is closed once the detection task completes. After stop, the executor is
 * shut down and later frames are ignored.
 */
package com.calberio.vision.processor

import android.app.ActivityManager
import android.content.Context
import androidx.camera.core.ImageProxy
import com.calberio.commonservices.Task
import com.calberio.commonservices.TaskExecutors
import com.calberio.log.Timber
import com.calberio.vision.InputImage
import com.calberio.vision.overlay.GraphicOverlay

/**
 * Abstract base class for frame processors. Subclasses need to implement [onSuccess] to define
 * what they want to do with the detection results and [detectInImage] to specify the detector.
 *
 * @param T The type of the detected feature.
 */
abstract class VisionProcessorBase<T>(context: Context, taskExecutors: TaskExecutors) :
    VisionImageProcessor {

    private var isShutdown: Boolean = false
    private var activityManager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    private val executor = ScopedExecutor(taskExecutors.main)

    override fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay) {
        // Frames that arrive after stop are dropped without starting detection.
        if (isShutdown) {
            image.close()
            return
        }
        image.image?.let { mediaImage ->
            val rotationDegrees = image.imageInfo.rotationDegrees
            val inputImage = InputImage.fromMediaImage(mediaImage, rotationDegrees)
            requestDetectInImage(inputImage, graphicOverlay).addOnCompleteListener { image.close() }
        } ?: image.close()
    }

    private fun requestDetectInImage(
        image: InputImage,
        graphicOverlay: GraphicOverlay
    ): Task<T> =
        detectInImage(image)
            .addOnSuccessListener(
                executor
            ) { results: T ->
                if (results != null) {
                    // Only non-null results reach onSuccess; a null result is just logged below.
                    this@VisionProcessorBase.onSuccess(results, graphicOverlay)
                } else {
                    Timber.d("detectInImage result was null")

                }
            }
            .addOnFailureListener(
                executor
            ) { e ->
                e.let { Timber.e(it) }
                this@VisionProcessorBase.onFailure(e)
            }

    override fun stop() {
        executor.shutdown()
        // With this flag set, processImageProxy ignores every frame that arrives after this point.
        isShutdown = true
    }

    protected abstract fun detectInImage(image: InputImage): Task<T>

    protected abstract fun onSuccess(results: T, graphicOverlay: GraphicOverlay)

    protected abstract fun onFailure(e: Exception)
}

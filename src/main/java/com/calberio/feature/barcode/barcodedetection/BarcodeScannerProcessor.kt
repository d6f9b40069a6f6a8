/*
 * Feeds camera frames to a barcode scanner and turns each frame's results into overlay graphics
 * and workflow state on the shared view model. detectInImage hands the frame to the scanner, and
 * onSuccess picks the barcode under the overlay center. That barcode then moves through detecting
 * and confirming, and ends in a timed delay, a live search or direct detection. The view model's
 * isCameraLive flag gates processing. Its workflowState and detectedBarcode are what this class
 * writes for observers.
 */
package com.calberio.feature.barcode.barcodedetection

import android.animation.ValueAnimator
import android.content.Context
import com.calberio.commonservices.Task
import com.calberio.commonservices.TaskExecutors
import com.calberio.feature.barcode.BarcodeScanningViewModel
import com.calberio.feature.recognizer.data.WorkflowState
import com.calberio.feature.recognizer.graphics.RecognizerReticleGraphic
import com.calberio.feature.recognizer.graphics.ReticleBoxShape
import com.calberio.feature.recognizer.graphics.Utils
import com.calberio.log.Timber
import com.calberio.sdk.result.Event
import com.calberio.vision.InputImage
import com.calberio.vision.barcode.Barcode
import com.calberio.vision.barcode.BarcodeScanner
import com.calberio.vision.barcode.BarcodeScannerOptions
import com.calberio.vision.barcode.BarcodeScanning
import com.calberio.vision.overlay.CameraReticleAnimator
import com.calberio.vision.overlay.GraphicOverlay
import com.calberio.vision.processor.VisionProcessorBase
import java.io.IOException

/** Detects barcodes in camera frames and drives the scanning workflow. */
class BarcodeScannerProcessor(
    context: Context,
    graphicOverlay: GraphicOverlay,
    taskExecutors: TaskExecutors,
    private val viewModel: BarcodeScanningViewModel
) : VisionProcessorBase<List<Barcode>>(context, taskExecutors) {
    private val barcodeScanner: BarcodeScanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                256,
                16
            ).build()
    )
    /**
     * A single animator shared across frames. It is started on frames with no centered barcode and
     * cancelled on frames that have one.
     */
    private val cameraReticleAnimator = CameraReticleAnimator(graphicOverlay)

    /**
     * Closes the scanner after the base shutdown. An IOException from close is logged rather than
     * thrown.
     */
    override fun stop() {
        super.stop()
        try {
            barcodeScanner.close()
        } catch (e: IOException) {
            Timber.e(e)
        }
    }

    override fun detectInImage(image: InputImage): Task<List<Barcode>> {
        return barcodeScanner.process(image)
    }

    override fun onSuccess(
        results: List<Barcode>,
        graphicOverlay: GraphicOverlay
    ) {
        // Results that arrive after the camera stops being live are dropped without touching the
        // overlay or the state.
        if (!viewModel.isCameraLive) {
            Timber.d("Camera not live anymore")
            return
        }

        Timber.d("Barcode result size: ${results.size}")

        // Picks the barcode, if exists, that covers the center of graphic overlay.
        val barcodeInCenter = results.firstOrNull { barcode ->
            val boundingBox = barcode.boundingBox ?: return@firstOrNull false
            // Bounding boxes are translated into overlay coordinates before testing against the
            // overlay's center point. A barcode with no bounding box is never picked.
            val box = graphicOverlay.translateRect(boundingBox)
            box.contains(graphicOverlay.width / 2f, graphicOverlay.height / 2f)
        }

        // The overlay is rebuilt on every frame, so only this frame's graphic is drawn.
        graphicOverlay.clear()
        if (barcodeInCenter == null) {
            cameraReticleAnimator.start()
            graphicOverlay.add(RecognizerReticleGraphic(graphicOverlay, ReticleBoxShape.Square, cameraReticleAnimator))
            viewModel.workflowState = WorkflowState.DETECTING
        } else {
            cameraReticleAnimator.cancel()
            val sizeProgress = Utils.getProgressToMeetBarcodeSizeRequirement(graphicOverlay, barcodeInCenter, ReticleBoxShape.Square)
            // A progress below 1 means the centered barcode is still too small. Only at 1 or more
            // does it go on to loading or detection.
            if (sizeProgress < 1f) {
                // Barcode in the camera view is too small, so prompt user to move camera closer.
                graphicOverlay.add(BarcodeConfirmingGraphic(graphicOverlay, barcodeInCenter))
                viewModel.workflowState = WorkflowState.CONFIRMING
            } else {
                Timber.d("enableDelayLoading: ${Utils.enableDelayLoading}")
                // With delayed loading, no search runs here. The delay animator itself publishes
                // the barcode when it reaches its end.
                if (Utils.enableDelayLoading) {
                    val loadingAnimator = createDelayLoadingAnimator(graphicOverlay, barcodeInCenter)
                    loadingAnimator.start()
                    graphicOverlay.add(BarcodeLoadingGraphic(graphicOverlay, loadingAnimator))
                    viewModel.workflowState = WorkflowState.SEARCHING
                } else {
                    if (viewModel.searcher != null) {
                        val loadingAnimator = createSearchingLoadingAnimator(graphicOverlay)
                        loadingAnimator.start()
                        graphicOverlay.add(BarcodeLoadingGraphic(graphicOverlay, loadingAnimator))
                        viewModel.workflowState = WorkflowState.SEARCHING
                        // The completion callback cancels the infinite loading animator and clears
                        // the overlay, on success and on failure alike.
                        viewModel.searchResult(barcodeInCenter) {
                            loadingAnimator.cancel()
                            graphicOverlay.clear()
                        }
                    } else {
                        // With no searcher, the barcode is published at once, wrapped in an Event.
                        viewModel.workflowState = WorkflowState.DETECTED
                        viewModel.detectedBarcode.value = Event(barcodeInCenter)
                    }
                }
            }
        }
        graphicOverlay.invalidate()
    }

    override fun onFailure(e: Exception) {
        Timber.e(e)
    }

    /**
     * Animates from 0 to 1.1 over 2000 ms. Only the final update, at 1.1, clears the overlay,
     * marks SEARCHED and publishes the barcode. Every earlier update just redraws.
     */
    private fun createDelayLoadingAnimator(graphicOverlay: GraphicOverlay, barcode: Barcode): ValueAnimator =
        ValueAnimator.ofFloat(0f, 1.1f).apply {
            duration = 2000
            addUpdateListener {
                val value = animatedValue as Float
                if (value >= 1.1f) {
                    graphicOverlay.clear()
                    viewModel.workflowState = WorkflowState.SEARCHED
                    viewModel.detectedBarcode.value = Event(barcode)
                } else {
                    graphicOverlay.invalidate()
                }
            }
        }

    /**
     * Loops from 0 to 1 every 2000 ms without end and only redraws. It stops only when the search
     * completion callback cancels it.
     */
    private fun createSearchingLoadingAnimator(graphicOverlay: GraphicOverlay): ValueAnimator =
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                graphicOverlay.invalidate()
            }
        }
}

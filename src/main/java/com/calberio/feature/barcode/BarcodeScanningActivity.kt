/*
 * The camera scanner screen, opened by ScanQrCodeContract or by the SCAN_QR_CODE action. Its
 * title, subtitle and handwritten entry come from the request's extras; each camera frame handed
 * to analyze goes through the barcode processor, and the first code taken is sent back as
 * BARCODE_OBJECT with RESULT_OK. A typed code is sent back the same way, marked
 * ACTIVITY_RESULT_HANDWRITTEN; an empty one is refused with a message. Without the camera
 * permission the screen asks for it, and a refusal ends it with RESULT_MISSING_PERMISSION (2).
 */
package com.calberio.feature.barcode

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import com.calberio.commonservices.TaskExecutors
import com.calberio.feature.barcode.R
import com.calberio.feature.barcode.barcodedetection.BarcodeScannerProcessor
import com.calberio.feature.recognizer.data.WorkflowState
import com.calberio.sdk.result.observeEvent
import com.calberio.vision.overlay.GraphicOverlay
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Startup applies the request's extras to the views, subscribes to the view model and then either
 * starts the camera or asks for the permission. startCamera builds the single barcode processor,
 * handing it the overlay and the view model, and marks the camera live. onResume and onPause
 * switch that live flag, and analyze passes a frame to the processor only while a processor exists
 * and the flag is set. A detection comes back through viewModel.detectedBarcode, which ends the
 * screen through finishWith, and onDestroy stops the processor.
 */
class BarcodeScanningActivity : AppCompatActivity(), ImageAnalysis.Analyzer {

    /**
     * Built lazily with the searcher module name, or an empty string when that extra is absent,
     * and the whole extras bundle, or an empty Bundle. Its first use is in onCreate, once the
     * intent is available.
     */
    private val viewModel: BarcodeScanningViewModel by viewModel {
        parametersOf(
            intent.getStringExtra(EXTRA_SEARCHER_MODULE).orEmpty(),
            (intent.extras ?: Bundle()) as Parcelable,
        )
    }

    private lateinit var overlay: GraphicOverlay
    private var processor: BarcodeScannerProcessor? = null

    /**
     * Registered as a field initializer, because the activity result API requires registration
     * before the activity reaches STARTED. A refusal ends the screen with no data.
     */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startCamera() else finishWith(RESULT_MISSING_PERMISSION, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_scanning)
        overlay = findViewById(R.id.barcode_overlay)

        intent.getStringExtra(EXTRA_TITLE)?.let { findViewById<TextView>(R.id.barcode_title).text = it }
        intent.getStringExtra(EXTRA_SUB_TITLE)?.let { findViewById<TextView>(R.id.barcode_subtitle).text = it }
        findViewById<View>(R.id.barcode_close).setOnClickListener { finishWith(RESULT_CANCELED, null) }
        setUpHandwrittenEntry()
        // The saved state is passed on so that the fragment is added only on first creation.
        showInformationFragment(savedInstanceState)

        viewModel.workflowStates.observe(this) { state -> showStatus(state) }
        viewModel.detectedBarcode.observeEvent(this) { barcode ->
            finishWith(RESULT_OK, Intent().putExtra(RESULT_BARCODE, barcode.rawValue))
        }

        // With the permission already granted, the camera starts at once. Otherwise the launcher's
        // callback starts it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun startCamera() {
        // startCamera can be reached from onCreate or from the permission callback, so this check
        // keeps a single processor.
        if (processor == null) {
            processor = BarcodeScannerProcessor(this, overlay, get<TaskExecutors>(), viewModel)
        }
        // This flag is what lets analyze forward frames.
        viewModel.markCameraLive()
    }

    override fun onResume() {
        super.onResume()
        // Before the permission is granted the processor is still null, so resuming does not open
        // the camera to frames.
        if (processor != null) viewModel.markCameraLive()
    }

    override fun onPause() {
        // Frozen before super.onPause so that frames arriving during the pause are dropped.
        viewModel.markCameraFrozen()
        super.onPause()
    }

    override fun onDestroy() {
        processor?.stop()
        processor = null
        super.onDestroy()
    }

    /**
     * Each camera frame; frames arriving while the camera is not live, or before it started, are
     * given back at once.
     */
    override fun analyze(image: ImageProxy) {
        // The field is read once so that the null check and the call use the same instance. Every
        // frame must be either closed or processed, since ImageAnalysis delivers no new frame
        // until the current one is released.
        val current = processor
        if (current == null || !viewModel.isCameraLive) {
            image.close()
            return
        }
        // At 90 or 270 degrees the width and height swap. A 640x480 frame rotated 90 gives the
        // overlay 480 wide and 640 high; at 0 or 180 it stays 640x480.
        overlay.setImageSourceInfo(
            if (image.imageInfo.rotationDegrees % 180 == 0) image.width else image.height,
            if (image.imageInfo.rotationDegrees % 180 == 0) image.height else image.width,
        )
        current.processImageProxy(image, overlay)
    }

    private fun setUpHandwrittenEntry() {
        if (!intent.getBooleanExtra(EXTRA_HANDWRITTEN, false)) return
        findViewById<View>(R.id.barcode_handwritten_container).visibility = View.VISIBLE
        val input = findViewById<EditText>(R.id.barcode_handwritten_input)
        val error = findViewById<View>(R.id.barcode_handwritten_error)
        findViewById<Button>(R.id.barcode_handwritten_validate).setOnClickListener {
            // Trimmed, so that "  " counts as empty and shows the error, while " AB12 " is
            // returned as "AB12".
            val code = input.text?.toString()?.trim().orEmpty()
            if (code.isEmpty()) {
                error.visibility = View.VISIBLE
            } else {
                error.visibility = View.GONE
                finishWith(RESULT_OK, Intent().putExtra(RESULT_BARCODE, code).putExtra(RESULT_HANDWRITTEN, true))
            }
        }
    }

    private fun showInformationFragment(savedInstanceState: Bundle?) {
        val className = intent.getStringExtra(EXTRA_INFORMATION_FRAGMENT) ?: return
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second instance.
        if (savedInstanceState != null) return
        // Created by class name through the fragment factory, so the class must be one that the
        // factory can construct.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
        supportFragmentManager.beginTransaction().replace(R.id.barcode_information_container, fragment).commit()
    }

    private fun showStatus(state: WorkflowState?) {
        // Any other state, including null, clears the status text.
        val text = when (state) {
            WorkflowState.DETECTING -> getString(R.string.barcode_status_detecting)
            WorkflowState.CONFIRMING -> getString(R.string.barcode_status_confirming)
            WorkflowState.SEARCHING -> getString(R.string.barcode_status_searching)
            else -> ""
        }
        findViewById<TextView>(R.id.barcode_status).text = text
    }

    /**
     * Every exit of the screen sets its result here before finishing.
     */
    private fun finishWith(resultCode: Int, data: Intent?) {
        setResult(resultCode, data)
        finish()
    }

    companion object {
        const val ACTION_SCAN_QR_CODE = "com.calberio.feature.barcode.SCAN_QR_CODE"
        const val EXTRA_TITLE = "BARCODE_TITLE"
        const val EXTRA_SUB_TITLE = "BARCODE_SUB_TITLE"
        const val EXTRA_HANDWRITTEN = "BARCODE_HANDWRITTEN_QRCODE"
        const val EXTRA_INFORMATION_FRAGMENT = "INTENT_INFORMATION_FRAGMENT"
        const val EXTRA_SEARCHER_MODULE = "BARCODE_SEARCHER_MODULE"
        const val RESULT_BARCODE = "BARCODE_OBJECT"
        const val RESULT_HANDWRITTEN = "ACTIVITY_RESULT_HANDWRITTEN"
        /**
         * Kept apart from RESULT_OK (-1) and from RESULT_CANCELED (0), which the close button
         * uses.
         */
        const val RESULT_MISSING_PERMISSION = 2
    }
}

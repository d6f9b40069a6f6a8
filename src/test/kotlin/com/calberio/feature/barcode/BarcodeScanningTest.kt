/*
 * Drives the barcode scanning activity under Robolectric, with the scanner replaced through Koin.
 * useCamera registers a BaseBarcodeScanning whose scanner answers each process call with the next
 * queued list of codes from frames, wrapped in an already completed task. The test feeds blank
 * frames to analyze, one per queued list, and idles the main looper after each so the activity can
 * react. The result code and intent are read back through the same ScanQrCodeContract that built
 * the launch intent. stopKoin after each test drops the loaded modules.
 */
package com.calberio.feature.barcode

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.media.Image
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.test.core.app.ApplicationProvider
import com.calberio.commonservices.Task
import com.calberio.commonservices.google.GoogleTask
import com.calberio.features.QrCodeData
import com.calberio.features.QrCodeResult
import com.calberio.features.ScanQrCodeContract
import com.calberio.vision.InputImage
import com.calberio.vision.barcode.Barcode
import com.calberio.vision.barcode.BarcodeScanner
import com.calberio.vision.barcode.BarcodeScannerOptions
import com.calberio.vision.barcode.BaseBarcodeScanning
import com.google.android.gms.tasks.Tasks
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A code read from a camera frame, or typed, reaches the screen that asked for the scan. */
@RunWith(RobolectricTestRunner::class)
class BarcodeScanningTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val contract = ScanQrCodeContract()

    /**
     * Stopping Koin after each test keeps one test's module from leaking into the next.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * A minimal Barcode: the display value equals the raw value and the format is always QR code.
     * Only the raw value and bounding box differ between codes.
     */
    private class Code(override val rawValue: String, override val boundingBox: Rect?) : Barcode {
        override val displayValue: String = rawValue
        override val format: Int = Barcode.FORMAT_QR_CODE
    }

    /** The codes the camera would see in each frame, in order. */
    private val frames = ArrayDeque<List<Barcode>>()

    private fun useCamera() = loadKoinModules(module {
        single<BaseBarcodeScanning> {
            object : BaseBarcodeScanning {
                override fun getClient(options: BarcodeScannerOptions) = object : BarcodeScanner {
                    override fun process(image: InputImage): Task<List<Barcode>> =
                        GoogleTask.wrap(Tasks.forResult(frames.removeFirst())) { it }
                    override fun close() = Unit
                }
            }
        }
    })

    /**
     * A frame 1000 by 1000 with no rotation and no planes. The fake scanner never reads the image,
     * so its pixels play no part.
     */
    private fun frame(): ImageProxy = object : ImageProxy {
        override val image: Image = object : Image() {
            override fun getFormat() = 35
            override fun getWidth() = 1000
            override fun getHeight() = 1000
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes(): Array<Plane> = emptyArray()
            override fun close() = Unit
        }
        override val imageInfo = object : ImageInfo { override val rotationDegrees = 0 }
        override val width = 1000
        override val height = 1000
        override fun close() = Unit
    }

    /**
     * Runs the main looper's due tasks, so work the activity posts after a frame is done before
     * the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aCodeInTheReticleIsSentBack() {
        useCamera()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val intent = contract.createIntent(app, QrCodeData.ValidTicket("Validate your ticket", "Scan the code on the bus", false))
        val controller = Robolectric.buildActivity(BarcodeScanningActivity::class.java, intent).setup()
        val activity = controller.get()
        assertEquals("Validate your ticket", activity.findViewById<TextView>(R.id.barcode_title).text.toString())

        // A frame with no code, then one with a code too small, then two codes of which the
        // one in the middle is taken.
        frames += listOf<Barcode>()
        // In a 1000 by 1000 frame, this 40 by 40 box centred at 500,500 must not be taken.
        frames += listOf(Code("TOO-FAR", Rect(480, 480, 520, 520)))
        // Of these two, the 600 by 600 box centred in the frame must be taken, and the 100 by 100
        // box at the corner must not.
        frames += listOf(Code("CORNER", Rect(0, 0, 100, 100)), Code("TICKET-4821", Rect(200, 200, 800, 800)))
        // Three analyze calls use up the three queued lists exactly.
        repeat(3) { activity.analyze(frame()); idle() }

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity)
        val parsed = contract.parseResult(result.resultCode, result.resultIntent)
        assertEquals(QrCodeResult.Type.QRCODE, parsed.type)
        assertEquals("TICKET-4821", parsed.value)
    }

    @Test
    fun aTypedCodeIsSentBackAndAnEmptyOneRefused() {
        useCamera()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val intent = contract.createIntent(app, QrCodeData.ValidTicket("Validate", "Type the code", true))
        val activity = Robolectric.buildActivity(BarcodeScanningActivity::class.java, intent).setup().get()

        // With the input still empty, validate must keep the activity open and show the error
        // view.
        activity.findViewById<Button>(R.id.barcode_handwritten_validate).performClick()
        assertFalse(activity.isFinishing)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.barcode_handwritten_error).visibility)

        // The spaces around the typed code must be trimmed in the result, and the result must be
        // marked as handwritten.
        activity.findViewById<EditText>(R.id.barcode_handwritten_input).setText(" 4821-7730 ")
        activity.findViewById<Button>(R.id.barcode_handwritten_validate).performClick()
        val parsed = contract.parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals("4821-7730", parsed.value)
        assertTrue(parsed.isHandwritten)
    }
}

package com.calberio.core.util.imagepicker

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Choosing a profile photo: the camera asks its permission first, the gallery opens at once. */
@RunWith(RobolectricTestRunner::class)
class ImagePickerHelperTest {

    @Test
    fun theCameraAsksItsPermissionFirstAndTheGalleryOpensAtOnce() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val asked = mutableListOf<Pair<String, Int>>()
        val opened = mutableListOf<Pair<Intent, Int>>()
        val helper = ImagePickerHelper<Bitmap>(object : ImagePickerHelper.ImagePickerHelperInterface {
            override fun openSourceForResult(intent: Intent, sourceType: Int) {
                opened += intent to sourceType
            }
            override fun requestPermission(permission: String, sourceType: Int) {
                asked += permission to sourceType
            }
        })

        helper.openCamera(activity)
        assertEquals(listOf(Manifest.permission.CAMERA to ImagePickerHelper.SOURCE_CAMERA), asked)
        assertTrue(opened.isEmpty())

        // The gallery needs no permission (FileProvider is left alone: it keeps the first test's
        // folders for the whole run)
        helper.openGallery(activity)
        val (chooser, source) = opened.single()
        assertEquals(ImagePickerHelper.SOURCE_GALLERY, source)
        @Suppress("DEPRECATION")
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.action)
    }
}

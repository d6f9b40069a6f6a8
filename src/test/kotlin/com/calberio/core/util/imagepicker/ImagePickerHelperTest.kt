package com.calberio.core.util.imagepicker

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Taking a photo for the profile: the camera permission first, then the camera with a file to write into. */
@RunWith(RobolectricTestRunner::class)
class ImagePickerHelperTest {

    @Test
    fun theCameraAsksItsPermissionFirstThenOpensWithAFileToWriteInto() {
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

        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        helper.handleRequestPermissionResult(activity, ImagePickerHelper.SOURCE_CAMERA, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))

        val (intent, source) = opened.single()
        assertEquals(ImagePickerHelper.SOURCE_CAMERA, source)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.action)
        @Suppress("DEPRECATION")
        assertEquals("content", (intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT))?.scheme)
    }
}

/*
 * Lets a screen take a photo or pick one from the gallery, and gives it back in the form its
 * callback names (Bitmap, Base64 String or file Uri), scaled to fit MAX_SIZE pixels and compressed
 * at QUALITY. The screen, as ImagePickerHelperInterface, starts the intents and asks for the
 * permissions the helper hands it, with the source type as request code; their answers come back
 * through getBitmapFromResult and handleRequestPermissionResult. The helper is Parcelable so that
 * the file the camera writes into is still known when the screen was rebuilt meanwhile (the screen
 * itself is not kept: a restored helper only finishes the pending result).
 */
package com.calberio.core.util.imagepicker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import coil.Coil
import coil.request.ImageRequest
import com.calberio.core.R
import com.`is`.android.sharedextensions.hasPermission
import java.io.File

class ImagePickerHelper<T>(private val screen: ImagePickerHelperInterface?) : Parcelable {

    /** What the screen does for the helper: start an intent, ask a permission, under a request code. */
    interface ImagePickerHelperInterface {
        fun openSourceForResult(intent: Intent, sourceType: Int)
        fun requestPermission(permission: String, sourceType: Int)
    }

    /** The file the camera was asked to write the photo into. */
    private var photoUri: Uri? = null

    private constructor(parcel: Parcel) : this(null) {
        photoUri = parcel.readString()?.let(Uri::parse)
    }

    /** Asks the user for the source, then opens it; the image comes back through getBitmapFromResult. */
    fun show(activity: Activity, callback: ImageOperationCallback<T>) {
        val sources = arrayOf(activity.getString(R.string.from_camera), activity.getString(R.string.from_gallery))
        AlertDialog.Builder(activity)
            .setTitle(R.string.pick_user_photo)
            .setItems(sources) { _, which -> if (which == 0) openCamera(activity) else openGallery(activity) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Opens the camera, once the camera permission is granted (asked first when missing). */
    fun openCamera(context: Context) {
        if (!context.hasPermission(Manifest.permission.CAMERA)) {
            screen?.requestPermission(Manifest.permission.CAMERA, SOURCE_CAMERA)
            return
        }
        val file = File(File(context.cacheDir, PICKER_FOLDER).apply { mkdirs() }, "photo_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(context, context.packageName + PROVIDER_SUFFIX, file)
        photoUri = uri
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        screen?.openSourceForResult(intent, SOURCE_CAMERA)
    }

    fun openGallery(context: Context) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        screen?.openSourceForResult(Intent.createChooser(intent, context.getString(R.string.from_gallery)), SOURCE_GALLERY)
    }

    /**
     * Loads the photo the source returned and hands it to callback in its form. Results of other
     * requests are ignored, and so is a source left without a photo; a photo that cannot be read
     * reaches callback.onFailure.
     */
    fun getBitmapFromResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?, callback: ImageOperationCallback<T>) {
        if (requestCode != SOURCE_CAMERA && requestCode != SOURCE_GALLERY) return
        if (resultCode != Activity.RESULT_OK) return
        val source = if (requestCode == SOURCE_CAMERA) photoUri else data?.data
        if (source == null) {
            callback.onFailure(IllegalStateException("The source returned no image"))
            return
        }
        // A Uri result is written to a file of the app's cache
        val output = Uri.fromFile(File(File(context.cacheDir, PICKER_FOLDER).apply { mkdirs() }, "picked.png"))
        val request = ImageRequest.Builder(context)
            .data(source)
            .size(MAX_SIZE)
            .allowHardware(false)
            .target(ImagePickerTarget(callback, QUALITY, output))
            .build()
        Coil.imageLoader(context).enqueue(request)
    }

    /** Opens the camera once its permission was granted; a refusal leaves things as they are. */
    fun handleRequestPermissionResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (requestCode == SOURCE_CAMERA && granted) openCamera(activity)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(photoUri?.toString())
    }

    override fun describeContents(): Int = 0

    companion object {
        const val SOURCE_CAMERA = 4301
        const val SOURCE_GALLERY = 4302

        /** Largest side, in pixels, of the image handed back. */
        const val MAX_SIZE = 1024
        const val QUALITY = 80

        private const val PICKER_FOLDER = "picker"
        private const val PROVIDER_SUFFIX = ".fileprovider"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ImagePickerHelper<Any>> {
            override fun createFromParcel(parcel: Parcel): ImagePickerHelper<Any> = ImagePickerHelper(parcel)
            override fun newArray(size: Int): Array<ImagePickerHelper<Any>?> = arrayOfNulls(size)
        }
    }
}

/*
 * Handles a WebView's file-input request by opening a chooser that offers the page's own picker
 * and, when it can, a camera capture into a new image file. Implementers keep the pending
 * ValueCallback, the URI of that image file and the launcher that opens the chooser.
 * showFileChooser stores the callback and launches the chooser, and the handler of the launcher's
 * result delivers the chosen URIs through uploadMessage. An earlier callback is always answered
 * before a new one is stored.
 */
package com.calberio.core.util

import android.Manifest
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.calberio.core.R
import com.calberio.log.Timber

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

interface WebviewInputFileProvider {

    var uploadMessage: ValueCallback<Array<Uri>>?
    var tmpImageFileUri: Uri?
    val fileLauncher: ActivityResultLauncher<Intent>

    /**
     * Answering with null cancels the pending WebView request. Clearing the field means each
     * callback is answered only once.
     */
    fun clearUploadMessage() {
        if (uploadMessage != null) {
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
    }

    /**
     * Always returns true, which onShowFileChooser takes to mean the app handles the request
     * itself.
     */
    fun Fragment.showFileChooser(filePathCallback: ValueCallback<Array<Uri>>?,
                                 fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
        clearUploadMessage()
        uploadMessage = filePathCallback

        fileChooserParams
            ?.let {
                val intent: Intent = Intent
                    .createChooser(it.createIntent(), getString(R.string.pick_user_photo)).apply {
                        // The camera intent is added as an initial intent, so it appears beside
                        // the page's picker. It is left out when no camera intent could be built.
                        createTakePhotoIntent()
                            ?.let { putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(it)) }
                    }

                fileLauncher.launch(intent)
            }
        return true
    }

    /**
     * Returns null when no camera app resolves, when the pictures directory is unavailable, or
     * when creating the file or URI throws. As a side effect it sets tmpImageFileUri so that the
     * result handler can read the captured image.
     */
    private fun Fragment.createTakePhotoIntent(): Intent? {
        // The permission request is asynchronous, and the intent is built whatever the answer
        // turns out to be.
        if (ContextCompat.checkSelfPermission(requireContext(),
                                              Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(requireActivity(),
                                              arrayOf(Manifest.permission.CAMERA),
                                              1
            )
        }

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(requireContext().packageManager) != null) {
            val storageDir: File? = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            try {
                storageDir?.let {
                    val imageFile: File = createImageFile(it)
                    // The authority is the package name followed by ".provider" and must match a
                    // declared FileProvider. Otherwise getUriForFile throws, and the catch below
                    // handles it.
                    tmpImageFileUri = FileProvider.getUriForFile(requireContext(),
                                                                 "${requireContext().packageName}${PROVIDER_SUFFIX}",
                                                                 imageFile)
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                               tmpImageFileUri)
                    // The clip data and the grant flags give the camera app read and write access
                    // to the content URI it writes into.
                    takePictureIntent.clipData = ClipData(imageFile.name,
                                                          arrayOf("image/jpeg"),
                                                          ClipData.Item(tmpImageFileUri)
                    )
                    takePictureIntent.flags = (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    return takePictureIntent
                }
            } catch (e: Throwable) {
                // Failures are only logged, and execution falls through to the null return.
                Timber.d(e)
            }
        } else {
            Toast.makeText(requireContext(),
                           getString(R.string.error_no_available_photo_app),
                           Toast.LENGTH_SHORT
            )
                .show()
        }
        return null
    }

    private fun createImageFile(storageDir: File): File {
        // The name is 14 digits accurate to the second, so two captures in the same second get the
        // same file name.
        val timeStamp: String = SimpleDateFormat(FILENAME_PATTERN,
                                                 Locale.getDefault()).format(Date())
        return File(storageDir, "$timeStamp$FILE_EXTENSION")
    }

    companion object {
        private const val PROVIDER_SUFFIX = ".provider"
        private const val FILENAME_PATTERN = "yyyyMMddHHmmss"
        private const val FILE_EXTENSION = ".jpg"
    }
}

/*
 * Lets the user pick a photo of a document, uploads it as a JPEG and shows the document's status.
 * The upload button opens the image picker helper, which reaches activities and permissions
 * through this fragment's interface methods. Activity and permission results are passed back to
 * the helper, and both its paths end in the shared callback. On success the bitmap is compressed
 * into a multipart part and given to the view model. A successful upload, and every resume,
 * fetches the status again, and the observed status is bound to the layout.
 */
package com.calberio.authentication.ui.profile.display

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.calberio.authentication.databinding.AuthenticationUserDocumentFragmentBinding
import com.calberio.core.R
import com.calberio.core.util.CoreFragment
import com.calberio.core.util.imagepicker.ImageOperationCallback
import com.calberio.core.util.imagepicker.ImagePickerHelper
import com.calberio.sdk.result.observeEvent
import com.`is`.android.sharedextensions.bundleOf
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserDocumentFragment :
    CoreFragment<AuthenticationUserDocumentFragmentBinding, UserDocumentViewModel>(title = R.string.user_profile_add_document_title),
    ImagePickerHelper.ImagePickerHelperInterface {

    /**
     * Created in onCreateView, or restored from the saved bundle; if the bundle lacks it this
     * stays null and every `?.` call below quietly does nothing.
     */
    private var pickerHelper: ImagePickerHelper<Bitmap>? = null
    /**
     * Last bitmap the picker returned; sendUserDocument reads it, so it must be set before that
     * call.
     */
    private var bitmapImageChanged: Bitmap? = null

    /**
     * One callback serves both the picker dialog and the activity-result path, so every source of
     * an image ends in the same upload.
     */
    private val imageOperationCallback = object : ImageOperationCallback<Bitmap> {
        override fun onSuccess(bitmap: Bitmap) {
            bitmapImageChanged = bitmap
            sendUserDocument()
        }

        override fun onFailure(e: Throwable) {
            // The context is null once the fragment is detached, and then no toast is shown.
            context?.let {
                Toast.makeText(it, R.string.pick_user_photo_error, Toast.LENGTH_LONG).show()
            }
        }
    }

    override val viewModel: UserDocumentViewModel by viewModel()

    private fun sendUserDocument() {
        // Does nothing while no bitmap has been picked.
        bitmapImageChanged?.let { bitmapValue ->
            val byteArrayOutputStream = ByteArrayOutputStream()
            // Bitmap.compress takes a quality from 0 to 100; here the image is encoded in memory
            // at 70.
            bitmapValue.compress(Bitmap.CompressFormat.JPEG, QUALITY, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            // Offset 0 and the full length wrap the whole encoded image, e.g. 0 to 48000 for a
            // 48000-byte JPEG.
            val document = byteArray.toRequestBody("image/jpeg".toMediaType(), 0, byteArray.size)
            // The form field is named "file" and the file name comes from FILENAME.
            val multipartDocument = MultipartBody.Part.createFormData("file", FILENAME, document)
            viewModel.uploadUserDocument(multipartDocument)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = AuthenticationUserDocumentFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        // Restore the picker state saved in onSaveInstanceState
        pickerHelper = if (savedInstanceState != null) {
            // This key must match the one used in onSaveInstanceState exactly, or the helper comes
            // back null.
            savedInstanceState.getParcelable("com.calberio.core.util.ImagePickerHelper")
        } else {
            // On a fresh start the helper gets this fragment as its interface for opening sources
            // and asking for permissions.
            ImagePickerHelper(this)
        }

        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the helper so a picker flow begun before recreation can still finish afterwards.
        outState.putParcelable("com.calberio.core.util.ImagePickerHelper", pickerHelper)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.uploadButton.setOnClickListener {
            // requireActivity throws if the fragment is not attached.
            pickerHelper?.show(requireActivity(), imageOperationCallback)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        with(binding) {
            // Every activity result is forwarded; the helper receives the request code and result
            // code to match and handle it.
            pickerHelper?.getBitmapFromResult(requireContext(), requestCode, resultCode, data, imageOperationCallback)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Skipped when no activity is attached.
        activity?.let { pickerHelper?.handleRequestPermissionResult(it, requestCode, permissions, grantResults) }
    }

    override fun UserDocumentViewModel.registerUI() {
        // Each status delivery replaces the layout's bound data.
        userDocumentStatus.observe(viewLifecycleOwner) { documentStatus ->
            binding.data = documentStatus
        }

        // A failed fetch and a failed upload both show this same snackbar.
        onError.observeEvent(viewLifecycleOwner) {
            Snackbar.make(binding.root, R.string.error, Snackbar.LENGTH_SHORT).show()
        }

        onUploadSuccess.observeEvent(viewLifecycleOwner) {
            // After an upload, the status is fetched again so the screen shows the new state.
            viewModel.fetchUserDocumentStatus()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetched on every resume, including the return from the picker activity.
        viewModel.fetchUserDocumentStatus()
    }

    override fun openSourceForResult(intent: Intent, sourceType: Int) {
        // The source type doubles as the request code, so the same value comes back in
        // onActivityResult.
        startActivityForResult(intent, sourceType)
    }

    override fun requestPermission(permission: String, requestCode: Int) {
        requestPermissions(arrayOf(permission), requestCode)
    }

    companion object {
        private const val FILENAME = "file"
        private const val QUALITY = 70

        fun newInstance() = UserDocumentFragment().apply {
            // No arguments are needed, so the bundle stays empty.
            arguments = bundleOf()
        }
    }
}

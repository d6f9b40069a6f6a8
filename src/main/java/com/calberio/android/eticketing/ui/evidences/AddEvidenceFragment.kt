/*
 * Shows a bottom sheet where the user attaches one evidence file, either a new camera photo or a
 * picked PDF or image, and then uploads it for a product. Both sources pass the result of
 * compressFile to viewModel.setEvidence, or the untouched Uri when compression returns an error.
 * The view model's addState then drives the file label, the size error and whether upload is
 * enabled. Upload sends the ids taken from the fragment arguments, and a successful uploadState
 * posts a refresh result and closes the sheet, while back posts the same result with refresh set
 * to false.
 */
package com.calberio.android.eticketing.ui.evidences

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.evidences.EvidenceItem
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.core.util.FileUtils
import com.calberio.core.util.coil.compressFile
import com.calberio.core.utilities.result.Result
import com.calberio.design.compose.common.LoadableButton
import com.calberio.design.compose.ui.ComposeBottomSheetFragment
import com.calberio.design.compose.util.primaryAction
import com.calberio.design.tools.alert
import com.calberio.sdk.tools.fragment.argument
import com.`is`.android.sharedextensions.hasPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import com.calberio.core.R as CoreR
import com.calberio.design.R as DesignR
import com.`is`.android.sharedextensions.bundleOf as sharedBundleOf

class AddEvidenceFragment : ComposeBottomSheetFragment() {

    private val viewModel: AddEvidenceViewModel by viewModel()

    /**
     * Nullable because newInstance accepts a null productId, which is passed to uploadEvidence
     * unchanged.
     */
    private val productId: String? by argument(PRODUCT_ID)
    private val evidenceId: String by argument(EVIDENCE_ID)
    /**
     * Besides being uploaded, the evidence name is what getStringTitle returns, while
     * bottomSheetTitle stays null.
     */
    private val evidenceName: String by argument(EVIDENCE_NAME)
    private val evidenceDescription: String? by argument(EVIDENCE_DESCRIPTION)

    override var bottomSheetTitle: Int? = null
    override val bottomSheetBack = true

    override fun getStringTitle(): String? = evidenceName

    /**
     * OpenDocument yields null when the user cancels, and the let also skips a Uri whose path is
     * null, so nothing changes in either case.
     */
    private val getContent = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        uri?.path?.let {
            lifecycleScope.launch(Dispatchers.IO) {
                // The picked document is compressed against viewModel.maximumFileSize with
                // deleteSource false, so the user's own file is kept; on Result.Error the uncompressed
                // Uri is handed over instead.
                when (val result = uri.compressFile(requireContext(), viewModel.maximumFileSize, 50, false)) {
                    is Result.Error -> viewModel.setEvidence(requireContext(), uri)
                    is Result.Success -> viewModel.setEvidence(requireContext(), result.data)
                }
            }
        }
    }

    /**
     * Assigned by takePhoto just before the camera is launched; the TakePicture callback reads it,
     * and reading it before any assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var takenPictureUri: Uri

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) {
        // True only when the camera app reports that it saved an image into the Uri given to
        // launch.
        if (it) {
            // Compression reads and writes files, so it runs on the IO dispatcher, and setEvidence
            // is called from that coroutine.
            lifecycleScope.launch(Dispatchers.IO) {
                val uri = takenPictureUri
                // Taken pictures are limited to 7 MB
                when (val result = uri.compressFile(requireContext(), 7340032L, 50, deleteOriginal = true)) {
                    is Result.Error -> viewModel.setEvidence(requireContext(), uri)
                    is Result.Success -> viewModel.setEvidence(requireContext(), result.data)
                }
            }
        }
    }

    /**
     * Only the camera permission is requested; if the map were empty, all would return true and
     * the photo would still be taken.
     */
    private val permission = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { values ->
        if (values.values.all { it }) {
            takePhoto()
        } else {
            showPermissionAlert()
        }
    }

    /**
     * The false result is posted before the base class handles back, so a listener hears that no
     * refresh is needed.
     */
    override fun onBackPressed(): Boolean {
        setFragmentResult(false)

        return super.onBackPressed()
    }

    /**
     * The message inserts the app name; the OK button does nothing beyond dismissing, and show is
     * skipped when alert returns null.
     */
    private fun showPermissionAlert() {
        alert {
            title = getString(CoreR.string.permission_required)
            message = getString(CoreR.string.permission_photo_required, getString(CoreR.string.app_name))
            positiveButton(android.R.string.ok) {

            }
        }?.show()
    }

    private fun takePhoto() {
        // Each call creates a new, uniquely named IMG_*.jpg file in the app cache for the camera
        // to write into.
        val photoFile = File.createTempFile("IMG_", ".jpg", requireContext().cacheDir)

        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with the
        // authority "<packageName>.provider" can serve the cache directory.
        val photoURI =
            FileProvider.getUriForFile(requireContext(), "${requireContext().applicationContext.packageName}.provider", photoFile)

        // Stored before launch because the TakePicture callback receives only a Boolean, not the
        // Uri.
        takenPictureUri = photoURI

        takePicture.launch(photoURI)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collected on the view lifecycle so it stops when the view is destroyed; upload errors
        // are not handled here but are shown through uploadState.error in the content.
        viewModel.uploadState
            .onEach { state ->
                if (state.success) {
                    setFragmentResult(true)
                    findBottomSheetFlowController().close()
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    @Composable
    override fun SetContent() {
        // collectAsState recomposes the sheet whenever the view model publishes a new add or
        // upload state.
        val addState by viewModel.addState.collectAsState()
        val uploadState by viewModel.uploadState.collectAsState()
        val context = LocalContext.current

        // The context captured from the composition is the one passed to uploadEvidence when the
        // upload button is pressed.
        AddEvidenceContent(evidenceDescription, addState, uploadState,
            onUpload = {
                viewModel.uploadEvidence(evidenceId, productId, evidenceName, evidenceDescription, context)
            },
            onPickEvidence = {
                BottomSheetMenu.show(
                    requireActivity(),
                    listOf(
                        BottomSheetMenuItem(title = R.string.mticket_evidence_take_photo) {
                            // Branches are tried in order: with the permission granted the camera
                            // opens at once, and otherwise a request is launched. For example, on
                            // the very first tap the permission is not granted and no rationale is
                            // due, so the else branch requests it.
                            when {
                                requireContext().hasPermission(Manifest.permission.CAMERA) -> {
                                    takePhoto()
                                }
                                ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA) -> {
                                    permission.launch(arrayOf(Manifest.permission.CAMERA))
                                }
                                requireContext().hasPermission(Manifest.permission.CAMERA) -> {
                                    showPermissionAlert()
                                }
                                else -> {
                                    permission.launch(arrayOf(Manifest.permission.CAMERA))
                                }
                            }
                        },
                        BottomSheetMenuItem(title = R.string.mticket_evidence_choose_document) { getContent.launch(EVIDENCES_TYPES) }
                    )
                )
            }
        )
    }

    @Composable
    private fun AddEvidenceContent(
        description: String?,
        addState: AddEvidenceViewModel.AddEvidenceState,
        uploadState: AddEvidenceViewModel.UploadEvidenceState,
        onUpload: () -> Unit,
        onPickEvidence: () -> Unit
    ) {
        // The padding gives the content 24 dp at the sides and bottom but only 12 dp under the
        // sheet header.
        Column(
            Modifier
                .background(MaterialTheme.colors.surface)
                .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 24.dp)
        ) {
            // The evidence comment is optional, and its trailing spacer is added only when it is
            // present.
            description?.let {
                Text(
                    it,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body2
                )
                Spacer(Modifier.height(24.dp))
            }

            // Picking is disabled while an upload is loading, so the evidence cannot be replaced
            // mid-upload.
            OutlinedButton(onClick = onPickEvidence, enabled = !uploadState.loading, modifier = Modifier.primaryAction()) {
                Icon(
                    painter = painterResource(DesignR.drawable.ic_download),
                    contentDescription = null,
                    modifier = Modifier.size(ButtonDefaults.IconSize)
                )
                // Shows the chosen file's name once addState holds a Uri, and the add prompt
                // before that; the text is limited to one line and takes the remaining width.
                Text(
                    text = addState.uri?.let { FileUtils.getFileName(requireContext(), it) } ?: stringResource(R.string.mticket_product_evidence_add),
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    modifier = Modifier
                        .padding(8.dp)
                        .weight(1f)
                )
            }

            // Raised through addState after setEvidence, this displays the size error directly
            // under the picker.
            if (addState.error) {
                Spacer(Modifier.height(4.dp))
                Text(
                    stringResource(R.string.mticket_product_evidence_add_size_error),
                    color = MaterialTheme.colors.error,
                    style = MaterialTheme.typography.caption
                )
            }

            Spacer(Modifier.height(24.dp))
            Text(
                stringResource(R.string.mticket_product_evidence_allowed_formats),
                textAlign = TextAlign.Center,
                fontStyle = FontStyle.Italic,
                style = MaterialTheme.typography.caption
            )

            Spacer(Modifier.height(24.dp))

            // The upload error sits just above the button so it stays visible beside the retry
            // action.
            if (uploadState.error) {
                Text(
                    stringResource(R.string.mticket_product_evidence_upload_error),
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colors.error,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.caption
                )

                Spacer(Modifier.height(12.dp))
            }

            // Enabled only after an evidence Uri is set; the loading flag comes from uploadState,
            // and the empty trailing lambda provides the button content.
            LoadableButton(uploadState.loading, onUpload, modifier = Modifier.primaryAction(), enabled = addState.uri != null) {
            }
        }
    }

    /**
     * Posts under EVIDENCE_ADDED_RESULT with a Boolean under EVIDENCE_ADDED_SHOULD_REFRESH: true
     * after a successful upload and false on back.
     */
    private fun setFragmentResult(shouldRefresh: Boolean) {
        setFragmentResult(
            EVIDENCE_ADDED_RESULT,
            bundleOf(EVIDENCE_ADDED_SHOULD_REFRESH to shouldRefresh)
        )
    }

    companion object {

        /**
         * Builds the fragment from an EvidenceItem; its comment becomes the description, and
         * subnetworkId is stored under "ETICKETING_ARG_MODE", a key this class never reads.
         */
        fun newInstance(
            evidence: EvidenceItem,
            productId: String?,
            subnetworkId: String,
        ) = AddEvidenceFragment().apply {
            arguments = sharedBundleOf(
                EVIDENCE_ID to evidence.id,
                PRODUCT_ID to productId,
                EVIDENCE_NAME to evidence.name,
                EVIDENCE_DESCRIPTION to evidence.comment,
                "ETICKETING_ARG_MODE" to subnetworkId
            )
        }

        /**
         * MIME filter for the OpenDocument picker; both "image/jpeg" and "image/jpg" are listed,
         * so either label is accepted.
         */
        private val EVIDENCES_TYPES = arrayOf(
            "application/pdf",
            "image/jpeg",
            "image/jpg",
            "image/png"
        )

        /**
         * These keys are shared between newInstance, which writes the arguments, and the argument
         * delegates, which read them.
         */
        const val PRODUCT_ID = "productId"
        const val EVIDENCE_ID = "evidenceId"
        const val EVIDENCE_NAME = "evidenceName"
        const val EVIDENCE_DESCRIPTION = "evidenceDescription"

        /**
         * The result key and bundle key a listener must use to receive the outcome from
         * setFragmentResult.
         */
        const val EVIDENCE_ADDED_RESULT = "evidenceAdded"
        const val EVIDENCE_ADDED_SHOULD_REFRESH = "evidenceAddedShouldRefresh"
    }

}

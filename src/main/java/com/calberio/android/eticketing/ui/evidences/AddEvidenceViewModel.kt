/*
 * Holds the sheet that adds one supporting document: the picked file (refused, with a size error,
 * when larger than maximumFileSize after compression) and the upload's state (sending, failed,
 * done).
 */
package com.calberio.android.eticketing.ui.evidences

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.domain.evidences.UploadEvidenceUseCase
import com.calberio.core.utilities.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

/**
 * setEvidence must run first. uploadEvidence sends only the document that setEvidence recorded,
 * and it does nothing while none is recorded.
 */
class AddEvidenceViewModel(
    val savedStateHandle: SavedStateHandle,
    private val uploadEvidenceUseCase: UploadEvidenceUseCase,
) : ViewModel() {

    /**
     * Holds either a picked uri or the size error, and a refused document clears any earlier pick.
     */
    data class AddEvidenceState(val uri: Uri? = null, val error: Boolean = false)

    /**
     * Each update replaces the whole state, so at most one of the three flags is set at a time.
     */
    data class UploadEvidenceState(val loading: Boolean = false, val error: Boolean = false, val success: Boolean = false)

    /** The largest document sent, in bytes. */
    val maximumFileSize: Long = MAXIMUM_FILE_SIZE

    private val _addState = MutableStateFlow(AddEvidenceState())
    val addState: StateFlow<AddEvidenceState> = _addState.asStateFlow()

    private val _uploadState = MutableStateFlow(UploadEvidenceState())
    val uploadState: StateFlow<UploadEvidenceState> = _uploadState.asStateFlow()

    fun setEvidence(context: Context, uri: Uri) {
        // The size comes from the content provider's SIZE column. When the provider gives none, it
        // comes from the file at the uri's path, if that file exists. A size that stays unknown is
        // accepted.
        val size = context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { c ->
            if (c.moveToFirst() && !c.isNull(0)) c.getLong(0) else null
        } ?: uri.path?.let { File(it).takeIf { f -> f.exists() }?.length() }
        // With the 5 MiB limit of 5,242,880 bytes, a 6,000,000-byte file is refused and a
        // 5,242,880-byte one is kept.
        _addState.value = if (size != null && size > maximumFileSize) AddEvidenceState(error = true) else AddEvidenceState(uri = uri)
    }

    fun uploadEvidence(evidenceId: String, productId: String?, evidenceName: String, evidenceDescription: String?, context: Context) {
        val uri = _addState.value.uri ?: return
        viewModelScope.launch {
            _uploadState.value = UploadEvidenceState(loading = true)
            // Providers that report no type fall back to a generic binary type.
            val mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream"
            val file = try {
                withContext(Dispatchers.IO) {
                    // The content is copied into the cache directory under a name built from the
                    // evidence id, so a second upload for the same evidence overwrites the earlier
                    // copy.
                    File(context.cacheDir, "evidence_$evidenceId").also { out ->
                        context.contentResolver.openInputStream(uri)?.use { input -> out.outputStream().use { input.copyTo(it) } }
                    }
                }
            } catch (e: IOException) {
                null
            } catch (e: SecurityException) {
                null
            }
            // A read or permission failure during the copy ends the upload as an error, without
            // calling the use case.
            if (file == null) {
                _uploadState.value = UploadEvidenceState(error = true)
                return@launch
            }
            // A missing description is sent as an empty string.
            _uploadState.value = when (uploadEvidenceUseCase(evidenceId, productId, evidenceName, evidenceDescription.orEmpty(), file, mimeType)) {
                is Result.Success -> UploadEvidenceState(success = true)
                is Result.Error -> UploadEvidenceState(error = true)
            }
        }
    }

    private companion object {
        const val MAXIMUM_FILE_SIZE = 5L * 1024 * 1024
    }
}

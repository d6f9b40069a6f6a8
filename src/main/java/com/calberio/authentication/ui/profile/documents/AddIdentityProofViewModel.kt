/*
 * Collects the front and back images of an identity document as URIs, checks each one's size as it
 * is picked, and later uploads them as an identity proof. Each pick posts a one-shot event: either
 * a size error or permission to validate. sendProof copies the stored URIs into files, passes them
 * to the use case and reports loading, success or failure through LiveData.
 */
package com.calberio.authentication.ui.profile.documents

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.util.FileUtils
import com.calberio.core.util.coroutines.task
import com.calberio.feature.interop.payment.SendProofUseCase
import com.calberio.log.Timber
import com.calberio.model.payment.PaymentDocumentType
import com.calberio.sdk.result.Event
import java.io.File

class AddIdentityProofViewModel constructor(
    private val sendProofUseCase: SendProofUseCase,
    private val applicationContext: Context
) : ViewModel() {
    /**
     * Compared directly with FileUtils.getSize using strict greater-than, so a size exactly equal
     * to this still passes.
     */
    private val maximumFileSize: Int = 7

    /**
     * Both stay null until picked, and sendProof drops nulls, so either side may be missing from
     * the upload.
     */
    private var frontUri: Uri? = null
    private var backUri: Uri? = null

    private val _errorFileTooLarge = MutableLiveData<Event<Unit>>()
    val errorFileTooLarge: LiveData<Event<Unit>> = _errorFileTooLarge

    private val _enableValidation = MutableLiveData<Event<Unit>>()
    val enableValidation: LiveData<Event<Unit>> = _enableValidation

    private val _proofSent = MutableLiveData<Event<Unit>>()
    val proofSent: LiveData<Event<Unit>> = _proofSent

    private val _error = MutableLiveData<Event<Unit>>()
    val error: LiveData<Event<Unit>> = _error

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    fun setFrontProof(uri: Uri) {
        frontUri = uri
        checkSize(uri)
    }

    fun setBackProof(uri: Uri) {
        backUri = uri
        checkSize(uri)
    }

    /**
     * Posts exactly one of the two events per pick. The URI was already stored by the caller, so a
     * too-large pick still replaces the previous one.
     */
    private fun checkSize(uri: Uri) {
        if (FileUtils.getSize(applicationContext, uri) > maximumFileSize) _errorFileTooLarge.postValue(
            Event(Unit)
        )
        else _enableValidation.postValue(Event(Unit))
    }

    /**
     * task drives _loading around the request, and proofSent fires only when the use case returns
     * without throwing.
     */
    fun sendProof(context: Context) {
        viewModelScope.task<Unit>(loading = _loading) {
            request {
                val proofFile = listOf(frontUri, backUri).writeToFile(context)
                sendProofUseCase(PaymentDocumentType.IDENTITY_PROOF, proofFile)
            }
            success {
                _proofSent.postValue(Event(Unit))
            }
            error {
                _error.postValue(Event(Unit))
            }
        }
    }

    /**
     * Copies each non-null URI to storage first and keeps the copy only if the source passes the
     * size check, otherwise it stops with an error. Fewer than two files result only from unpicked sides.
     */
    private fun List<Uri?>.writeToFile(context: Context): List<File> {
        val fileList: MutableList<File> = mutableListOf()
        this.filterNotNull().forEach {
            try {
                val file = FileUtils.saveFileIntoExternalStorageByUri(context, it)
                if (FileUtils.getSize(context, it) > maximumFileSize) {
                    _errorFileTooLarge.postValue(Event(Unit))
                    throw IllegalStateException("File too large")
                }
                fileList += file
            }
            catch (e: Exception) {
                // A failed copy or size read is logged and stops the upload.
                Timber.w(e)
                throw e
            }
        }
        return fileList
    }
}

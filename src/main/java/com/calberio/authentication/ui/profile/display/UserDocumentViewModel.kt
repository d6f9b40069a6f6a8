/*
 * Runs the document status fetch and the upload for the document screen and exposes their outcomes
 * as LiveData. Each call starts a task in viewModelScope, so it is cancelled with the view model.
 * The task runs one use case in its request block. The status lands in userDocumentStatus.
 * Failures and upload success are sent as Event values, which the fragment observes with
 * observeEvent.
 */
package com.calberio.authentication.ui.profile.display

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.authentication.domain.profile.GetUserDocumentStatusUseCase
import com.calberio.authentication.domain.profile.UploadUserDocumentUseCase
import com.calberio.core.util.coroutines.task
import com.calberio.model.authentication.data.profile.UserDocumentStatus
import com.calberio.sdk.result.Event
import okhttp3.MultipartBody

class UserDocumentViewModel(
    private val getDocumentStatus: GetUserDocumentStatusUseCase,
    private val uploadDocument: UploadUserDocumentUseCase
) : ViewModel() {

    /**
     * Only the view model writes these mutable holders; the getters below expose them read-only.
     */
    private val _userDocumentStatus = MutableLiveData<UserDocumentStatus>()
    private val _onError = MutableLiveData<Event<Unit>>()
    private val _onUploadSuccess = MutableLiveData<Event<Unit>>()

    val userDocumentStatus: LiveData<UserDocumentStatus> get() = _userDocumentStatus
    val onError: LiveData<Event<Unit>> get() = _onError
    val onUploadSuccess: LiveData<Event<Unit>> get() = _onUploadSuccess

    fun fetchUserDocumentStatus() {
        // Only the latest status is kept; concurrent fetches overwrite each other in the order
        // they finish.
        viewModelScope.task {
            request {
                getDocumentStatus.invoke()
            }
            success { status ->
                _userDocumentStatus.value = status
            }
            error {
                _onError.value = Event(Unit)
            }
        }
    }

    /**
     * The payload is passed to the upload use case as built by the caller.
     */
    fun uploadUserDocument(payload: MultipartBody.Part) {
        viewModelScope.task {
            request {
                uploadDocument.invoke(payload)
            }
            success {
                // A new Event on each success, so the observer reacts to every upload, even with
                // the same Unit value.
                _onUploadSuccess.value = Event(Unit)
            }
            error {
                _onError.value = Event(Unit)
            }
        }
    }
}

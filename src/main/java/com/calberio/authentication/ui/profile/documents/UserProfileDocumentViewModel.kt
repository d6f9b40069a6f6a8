/*
 * Backs the payment documents list of the profile (MaaS Pro): the documents the payment module
 * keeps for the user (bank details, identity proof) with their status, as the list's rows, while they load; removing
 * the bank details sends them back empty, after which the list is read again, as it is each time
 * a screen starts showing it.
 */
package com.calberio.authentication.ui.profile.documents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.authentication.data.profile.UserDocument
import com.calberio.feature.interop.payment.GetDocumentsUseCase
import com.calberio.feature.interop.payment.SendIbanUseCase
import com.calberio.log.Timber
import com.calberio.model.payment.Iban
import com.calberio.model.payment.PaymentDocumentStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.mobilenativefoundation.store.store5.StoreReadResponse

class UserProfileDocumentViewModel(
    private val getDocuments: GetDocumentsUseCase,
    private val sendIban: SendIbanUseCase,
) : ViewModel() {

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> get() = _loading

    /** Read afresh each time the screen showing it comes back (after a document was given elsewhere). */
    private val _documents = object : MutableLiveData<List<UserDocument>>() {
        override fun onActive() = load()
    }
    val documents: LiveData<List<UserDocument>> get() = _documents

    private var reading: Job? = null

    private fun load() {
        reading?.cancel()
        reading = getDocuments()
            .onEach { response ->
                _loading.value = response is StoreReadResponse.Loading
                when (response) {
                    is StoreReadResponse.Data -> _documents.value = response.value.map(UserDocument::of)
                    is StoreReadResponse.Error.Exception -> Timber.w(response.error)
                    else -> Unit
                }
            }
            .launchIn(viewModelScope)
    }

    /** Removes the bank details named ibanId, then reads the documents again. */
    fun deleteIban(ibanId: String) {
        viewModelScope.launch {
            _loading.value = true
            runCatching { sendIban(Iban(name = ibanId, status = PaymentDocumentStatus.EMPTY)) }
                .onFailure { Timber.w(it) }
            load()
        }
    }
}

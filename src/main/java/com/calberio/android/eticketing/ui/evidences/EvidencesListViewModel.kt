/*
 * Loads, merges and uploads a user's evidence documents for one ticketing sub-network and
 * publishes the outcome through a single state flow. The base class reports status changes to
 * onStatusChanged, which loads the list when the ticketing service is up and otherwise marks the
 * service as down. Loading fetches the uploaded evidences and merges them with the evidences the
 * buy item from saved state requires. An empty result is shown as an error with a retry action.
 * Each step builds a fresh state instead of copying the old one, so earlier flags, lists and
 * errors are always cleared.
 */
package com.calberio.android.eticketing.ui.evidences

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.UserStatus
import com.calberio.android.eticketing.data.evidences.EvidenceItem
import com.calberio.android.eticketing.domain.evidences.GetEvidencesUseCase
import com.calberio.android.eticketing.domain.evidences.UploadEvidenceListUseCase
import com.calberio.android.eticketing.ui.buys.BuyItem
import com.calberio.android.eticketing.ui.common.EticketMessage
import com.calberio.android.eticketing.ui.common.TicketingBaseViewModel
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.core.utilities.result.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EvidencesListViewModel(
    stateDelegate: TicketingStateDelegate,
    val handle: SavedStateHandle,
    val getEvidences: GetEvidencesUseCase,
    val uploadEvidenceUseCase : UploadEvidenceListUseCase
) : TicketingBaseViewModel(stateDelegate) {

    /**
     * Read from the "ETICKETING_ARG_MODE" argument with an empty-string fallback, and passed to
     * both use cases.
     */
    val subNetworkId: String = handle["ETICKETING_ARG_MODE"] ?: ""

    /**
     * When this is absent, buildEvidences shows the uploaded evidences unchanged.
     */
    private val buyItem = handle.get<BuyItem?>("buyItem")

    data class EvidencesListState(
        val loading : Boolean = false,
        val refreshing: Boolean = false,
        val uploading: Boolean = false,
        val success: Boolean = false,
        val error: EticketMessage? = null,
        val evidences: List<EvidenceItem> = emptyList()
    )

    private val _state = MutableStateFlow(EvidencesListState())
    val state = _state.asStateFlow()

    init {
        initBase()
    }

    override fun onStatusChanged(userStatus: UserStatus, eticketStatus: EticketStatus?) {
        when {
            // Passing false makes this first load set loading instead of refreshing.
            eticketStatus?.isUp == true -> getEvidences(false)
            else -> setServiceDown(_state.value.evidences.isNotEmpty())
        }
    }

    fun getEvidences(isRefreshing: Boolean = true) {
        viewModelScope.launch {
            // Clears any previous list or error and sets exactly one of loading or refreshing
            // while the request runs.
            _state.value = EvidencesListState(loading = !isRefreshing, refreshing = isRefreshing)
            when (val result = getEvidences.invoke(subNetworkId, true)) {
                is Result.Success -> {
                    val data = result.data
                    val evidences = buildEvidences(buyItem?.requiredEvidences, data)

                    _state.value =  if(evidences.isEmpty()) {
                        EvidencesListState(error = EticketMessage(
                            headerRes = R.string.mticket_product_evidence_empty_title,
                            message = R.string.mticket_product_evidence_empty_message,
                            retryAction = {
                                getEvidences()
                            }

                        ))
                    } else {
                        EvidencesListState(evidences = evidences)
                    }
                }

                is Result.Error -> {
                    // Server errors go through the base class handler, and its message replaces
                    // the whole state.
                    result.processServerError(retry = { getEvidences(true) }) { errorMsg ->
                        _state.value = EvidencesListState(error = errorMsg)
                    }

                }
            }
        }
    }

    /**
     * With required [A, B] and uploaded [A at 1, A at 5, C], the result is [A at 5, B as missing];
     * C is dropped because no required item matches it.
     */
    fun buildEvidences(requiredEvidences: List<EvidenceItem.MissingEvidenceItem>?, uploadedEvidences: List<EvidenceItem.UploadedEvidenceItem>): List<EvidenceItem> {
        if (requiredEvidences == null) return uploadedEvidences
        // For each required evidence, prefer the latest matching uploaded one
        return requiredEvidences.map { missingItem ->
            uploadedEvidences.sortedByDescending { it.creation }
                .firstOrNull { it.id == missingItem.id } ?: missingItem
        }
    }


    fun uploadEvidences() {
        viewModelScope.launch {
            // The list is dropped while uploading, so the screen shows only the uploading flag.
            _state.value = EvidencesListState(uploading = true)
            when (val result = uploadEvidenceUseCase(subNetworkId)) {
                is Result.Success -> {
                    // A successful upload leaves no evidence list in the state, only the success
                    // flag.
                    _state.value =  EvidencesListState(success = true)
                }
                is Result.Error ->{
                    // The retry action reloads the list rather than repeating the upload.
                    result.processServerError(retry = { getEvidences(true) }) { errorMsg ->
                        _state.value = EvidencesListState(error = errorMsg)
                    }
                }
            }
        }
    }
}

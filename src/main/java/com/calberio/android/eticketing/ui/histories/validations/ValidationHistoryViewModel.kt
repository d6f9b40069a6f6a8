/*
 * Loads the validation history and publishes it as one immutable state, and turns a chosen
 * validation into a proof view for the screen. The base view model calls onStatusChanged. It loads
 * only when the e-ticket service is up and otherwise sets a service-down error. Every load writes
 * a fresh state three times at most: first loading, then items, an error, or whatever
 * processServerError decides. Proof views go out separately as one-shot Events on LiveData, so
 * they are not replayed from state.
 */
package com.calberio.android.eticketing.ui.histories.validations

import com.calberio.core.utilities.result.getOrThrow
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.UserStatus
import com.calberio.android.eticketing.data.ValidationProofData
import com.calberio.android.eticketing.domain.GetValidationProofViewUseCase
import com.calberio.android.eticketing.domain.GetValidationsHistoryUseCase
import com.calberio.android.eticketing.domain.OngoingView
import com.calberio.android.eticketing.ui.common.EticketMessage
import com.calberio.android.eticketing.ui.common.TicketingBaseViewModel
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.android.eticketing.ui.histories.HistoryItem
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.result.Event
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ValidationHistoryViewModel(
    private val getValidations: GetValidationsHistoryUseCase,
    val proofView: GetValidationProofViewUseCase,
    val applicationContext: Context,
    stateDelegate: TicketingStateDelegate,
) : TicketingBaseViewModel(
    stateDelegate
) {
    /**
     * Each write builds a new instance from the defaults, so loading, error and items are never
     * carried over. A state holds at most one of them as set by this class.
     */
    data class ValidationHistoryState(
        val loading: Boolean = false,
        val error: EticketMessage? = null,
        val items: ImmutableList<HistoryItem> = persistentListOf(),
    )

    private val _state = MutableStateFlow(ValidationHistoryState())
    val state: StateFlow<ValidationHistoryState> = _state.asStateFlow()

    private val _validationProof: MutableLiveData<Event<OngoingView>> = MutableLiveData()
    val validationProof: LiveData<Event<OngoingView>>
        get() = _validationProof

    init {
        // The init block does not start a load. The first load comes from onStatusChanged.
        initBase()
    }

    override fun onStatusChanged(userStatus: UserStatus, eticketStatus: EticketStatus?) {
        // A null eticketStatus counts as down, because only an explicit isUp of true triggers a
        // load.
        if (eticketStatus?.isUp == true) {
            loadValidations(false)
        } else {
            _state.value = ValidationHistoryState(
                error = getServiceDownMessage()
            )
        }
    }

    fun loadValidations(refresh: Boolean) {
        viewModelScope.launch {
            // The loading state also clears the previous items and error, so the list empties
            // while the request is running.
            _state.value = ValidationHistoryState(loading = true)

            val result = getValidations(refresh = refresh)

            when (result) {
                is Result.Success -> {
                    val validations = result.data

                    // An empty success becomes a "no history" message in the error slot. The
                    // screen then shows the error view instead of an empty list.
                    if (validations.isEmpty()) {
                        val error = EticketMessage(
                            message = R.string.mTicket_ticket_history_no_history
                        )
                        _state.value = ValidationHistoryState(
                            error = error
                        )
                    } else {
                        _state.value = ValidationHistoryState(
                            items = validations.toImmutableList()
                        )
                    }
                }
                is Result.Error -> {
                    // The retry repeats the load with the same refresh flag. displayError replaces
                    // the whole state with that error, which also clears the loading flag.
                    result.processServerError(retry = { loadValidations(refresh) },
                        handler = { error -> _state.value = ValidationHistoryState(error = error) }
                    )
                }
            }
        }
    }

    /**
     * The proof is built with the application context, which the view model holds. Only the
     * success block publishes anything, wrapping the OngoingView in an Event for the fragment's
     * observer.
     */
    fun requestViewProof(validationHistory: ValidationProofData.History) {
        viewModelScope.task {
            request {
                proofView.invoke(validationHistory, applicationContext).getOrThrow()
            }

            success {
                _validationProof.value = Event(it)
            }
        }
    }
}

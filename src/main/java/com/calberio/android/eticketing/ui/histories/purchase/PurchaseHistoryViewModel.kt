/*
 * Loads the purchase history and downloads invoices on request. Calling initBase in the
 * constructor hooks into the base class, whose onStatusChanged callback either starts a load when
 * the e-ticket service is up or publishes a service-down error. Every update replaces the whole
 * PurchaseHistoryState, so loading, error and items never carry over from one state to the next.
 * Screen state flows through a StateFlow, while a finished download arrives as an Event on
 * LiveData. Server errors on both paths go through processServerError with a retry that repeats
 * the same call.
 */
package com.calberio.android.eticketing.ui.histories.purchase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.UserStatus
import com.calberio.android.eticketing.domain.DownloadInvoiceUseCase
import com.calberio.android.eticketing.domain.GetPurchaseHistoryUseCase
import com.calberio.android.eticketing.ui.common.EticketMessage
import com.calberio.android.eticketing.ui.common.TicketingBaseViewModel
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.android.eticketing.ui.histories.HistoryItem
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.result.Event
import java.io.File
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PurchaseHistoryViewModel(
    private val getHistory: GetPurchaseHistoryUseCase,
    private val downloadInvoice: DownloadInvoiceUseCase,
    stateDelegate: TicketingStateDelegate,
) : TicketingBaseViewModel(stateDelegate) {

    data class PurchaseHistoryState(
        val loading: Boolean = false,
        val error: EticketMessage? = null,
        val items: ImmutableList<HistoryItem> = persistentListOf()
    )

    private val _state = MutableStateFlow(PurchaseHistoryState())
    val state = _state.asStateFlow()

    private val _invoiceDownload = MutableLiveData<Event<File>>()
    val invoiceDownload: LiveData<Event<File>>
        get() = _invoiceDownload

    init {
        initBase()
    }

    override fun onStatusChanged(userStatus: UserStatus, eticketStatus: EticketStatus?) {
        // A null status counts as down. For example, a null eticketStatus gives null == true,
        // which is false, so the else branch shows the service-down message.
        val eticketUp = eticketStatus?.isUp == true
        when {
            eticketUp -> {
                loadPurchaseHistory()
            }
            else -> {
                _state.value = PurchaseHistoryState(
                    error = getServiceDownMessage(),
                )
            }
        }
    }

    fun loadPurchaseHistory() {
        viewModelScope.launch {
            // Starting from a fresh state with loading set clears any earlier error and items
            // while the request runs.
            _state.value = PurchaseHistoryState(loading = true)
            when (val result = getHistory()) {
                is Result.Success -> {
                    // An empty successful result is shown as an error message rather than as an
                    // empty list.
                    if (result.data.isEmpty()) {
                        _state.value = PurchaseHistoryState(
                            error = EticketMessage(
                                message = R.string.mTicket_orders_history_empty
                            )
                        )
                    } else
                        _state.value = PurchaseHistoryState(
                            items = result.data.toImmutableList()
                        )
                }
                is Result.Error -> {
                    // retry re-runs the whole load, and parentSetState lets the base class publish
                    // its message in this screen's state.
                    result.processServerError(retry = { loadPurchaseHistory() },
                        handler = { _state.value = PurchaseHistoryState(error = it) }
                    )
                }
            }
        }
    }

    fun download(selectedPath: String) {
        viewModelScope.task {
            request { downloadInvoice(selectedPath) }
            // Wrapping the File in an Event gives each finished download its own one-shot value
            // for the fragment's observer.
            success { _invoiceDownload.value = Event(it) }
            error {
                it.processServerError(retry = { download(selectedPath) },
                    handler = { error ->
                        _state.value = PurchaseHistoryState(error = error)
                    }
                )
            }
        }
    }
}

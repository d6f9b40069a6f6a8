/*
 * Loads the user's available ticket contracts and publishes them as LiveData, along with a loading
 * flag and the current profile name. Each reload replaces the list, shows a no-ticket message when
 * it is empty, matches the previous selection to the new items by id, restarts the countdown over
 * ongoing tickets and only then clears the loading flag. A single selected item is tracked in
 * lastSelectedContract and toggled through changeSelectionState. Status changes reported by the
 * base class decide whether contracts are wiped, reloaded or both, and validation and QR results
 * are handed to the delegated validation logic.
 */
package com.calberio.android.eticketing.ui.portfolio

import com.calberio.android.eticketing.data.isConnected
import com.calberio.core.utilities.result.getOrThrow
import android.content.Context
import android.content.res.Resources
import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.NotLoggedException
import com.calberio.android.eticketing.data.UserStatus
import com.calberio.android.eticketing.data.ValidationContract
import com.calberio.android.eticketing.data.ValidationData
import com.calberio.android.eticketing.data.porfolio.PortfolioItem
import com.calberio.android.eticketing.domain.GetOngoingTicketsViewUseCase
import com.calberio.android.eticketing.domain.OngoingView
import com.calberio.android.eticketing.domain.ValidateContractUseCase
import com.calberio.android.eticketing.domain.contracts.GetContractsUseCase
import com.calberio.android.eticketing.domain.profile.GetCurrentTicketingProfileNameUseCase
import com.calberio.android.eticketing.domain.validations.ValidationDelegate
import com.calberio.android.eticketing.ui.common.EticketMessage
import com.calberio.android.eticketing.ui.common.HomeAction
import com.calberio.android.eticketing.ui.common.TicketingBaseViewModel
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.android.eticketing.ui.common.contracts.ContractDelegate
import com.calberio.android.eticketing.util.isOnline
import com.calberio.core.util.coroutines.task
import com.calberio.features.QrCodeResult
import com.calberio.log.Timber
import com.calberio.sdk.result.Event
import com.`is`.android.sharedextensions.tryGetBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.max

/**
 * Members of ContractDelegate and ValidationDelegate are implemented by Kotlin delegation to the
 * injected instances.
 */
class PortfolioViewModel(
    private val context: Context,
    stateDelegate: TicketingStateDelegate,
    private val validationDelegate: ValidationDelegate,
    private val contractDelegate: ContractDelegate,
    private val getAvailableContracts: GetContractsUseCase,
    private val getProfileName: GetCurrentTicketingProfileNameUseCase,
    private val ongoingView: GetOngoingTicketsViewUseCase,
    private val validate: ValidateContractUseCase,
    private val resources: Resources,
) : TicketingBaseViewModel(stateDelegate), ContractDelegate by contractDelegate,
    ValidationDelegate by validationDelegate {

    /**
     * At most one countdown runs at a time: refreshTimer cancels the previous one before creating
     * another, and onCleared cancels the last one.
     */
    private var timer: CountDownTimer? = null
    private val _availableContracts = MutableLiveData<List<PortfolioItem>>(emptyList())
    val availableContracts: LiveData<List<PortfolioItem>> = _availableContracts
    private val _contractValidatedEvent = MutableLiveData<Event<Pair<String, String>>>()
    val contractValidatedEvent: LiveData<Event<Pair<String, String>>> = _contractValidatedEvent
    private val _loadingContract = MutableLiveData<Boolean>()
    val loadingContract: LiveData<Boolean> = _loadingContract
    /**
     * Holds the one selected item, or null when nothing is selected; after a reload it points to
     * the matching item in the new list, not the old object.
     */
    var lastSelectedContract: PortfolioItem? = null
    private val _currentProfileName = MutableLiveData<String>("")
    val currentProfileName: LiveData<String> = _currentProfileName

    init {
        initBase()
        // A null profile name is published as an empty string, so observers never receive null.
        getProfileName().onEach { _currentProfileName.value = it ?: "" }
            .launchIn(viewModelScope)
    }

    /**
     * The default for refresh is computed from connectivity at call time. The loader shows only
     * when nothing is displayed yet, so reloading over a list of three items leaves
     * loadingContract false.
     */
    fun loadAvailableContracts(refresh: Boolean = context.isOnline()) {

        resetErrors()

        val currentList = _availableContracts.value
        _loadingContract.value = currentList.isNullOrEmpty()

        viewModelScope.task {
            request { getAvailableContracts(refresh).getOrThrow() }

            success { it.process() }

            error { errorResult ->
                _loadingContract.value = false
                // When the user is not logged in, the list and the selection are both wiped before
                // the error is handled.
                if (errorResult.exception is NotLoggedException) clearContract()

                errorResult.processServerError(retry = {
                    loadAvailableContracts(refresh = true)
                }) {
                    val current = _availableContracts.value
                    // If cards are already shown, the error is dismissable and the list stays
                    // visible; otherwise a full error state replaces the empty list.
                    if (!current.isNullOrEmpty()) {
                        setDismissableError(it)
                    } else {
                        setError(it)
                    }
                }
            }
        }
    }

    fun validateTicket(data: ValidationData, enableOffline: Boolean) {
        // Uses the shared loading state; a retry repeats the call with the same data and offline
        // flag, and every error is dismissable.
        viewModelScope.task(loading = mutableLoading) {
            request { validate(data, enableOffline) }
            success { onValidationSucceed(data) }
            error { errorResult ->
                errorResult.processServerError(retry = {
                    validateTicket(data = data, enableOffline = enableOffline)
                }) {
                    setDismissableError(it)
                }
            }
        }
    }

    /**
     * Acts as a toggle. With nothing selected, choosing A turns A on and stores it. Choosing A
     * again turns it off, skips the id branch and clears the field. Choosing B while A is selected
     * turns A off and B on.
     */
    /** A validation went through: the screen is told which contract (and tag), the list is read again. */
    private fun onValidationSucceed(data: ValidationData) {
        _contractValidatedEvent.value = Event(data.contractId to data.qrCodeTagId)
        loadAvailableContracts(refresh = true)
    }

    fun selectTicket(contract: PortfolioItem) {

        // reset selection
        lastSelectedContract?.let {
            changeSelectionState(it)
        }

        // set selection if needed
        if (contract.id != lastSelectedContract?.id) {
            changeSelectionState(contract)
            lastSelectedContract = contract
        }

        // Clears the field when the stored item ended up deselected, which happens when the same
        // item is tapped twice.
        if (lastSelectedContract?.selected?.get() == false) {
            lastSelectedContract = null
        }
    }

    fun getItem(index: Int): PortfolioItem? = availableContracts.value?.getOrNull(index)
    /**
     * Returns true only when some other contract is currently selected; it is false when nothing
     * is selected or the ids match.
     */
    fun shouldWarn(contractId: String): Boolean {
        return lastSelectedContract?.id != null && lastSelectedContract?.id != contractId
    }

    fun ongoing(contractId: String, token: String?): OngoingView {
        return ongoingView(contractId, token)
    }

    fun doRequestValidation(
        isOnline: Boolean,
        offlineAllowed: Boolean,
        contract: PortfolioItem,
    ) {
        // The quantity is read from the item when this is called, so later changes to the item do
        // not affect this request.
        val validationRequest = ValidationContract(
            id = contract.id,
            quantity = contract.validationQuantity.get(),
            name = contract.name,
            method = contract.validationMethod
        )
        viewModelScope.launch {
            requestValidation(isOnline, offlineAllowed, validationRequest)
        }
    }

    fun displayLoader() {
        mutableLoading.value = true
    }

    /**
     * Order matters: a reconnect refreshes the status first, then contracts are wiped if the
     * service is unusable or the user is not enrolled, and finally the list is reloaded if the
     * service is usable.
     */
    override fun onStatusChanged(userStatus: UserStatus, eticketStatus: EticketStatus?) {
        if (eticketStatus == EticketStatus.NEED_USER_CONNECTION && userStatus.isConnected()) {
            refreshStatus(mutableLoading)
        }
        // Clear contracts if the service is unavailable or the user isn't enrolled.
        if (!isServiceEnabled() || !userStatus.isEnrolled()) {
            clearContract()
        }

        if (isServiceEnabled()) {
            // Generic status refresh.
            loadAvailableContracts()
        } else {
            // Service is down but leave cards as is.
            setServiceDown(!availableContracts.value.isNullOrEmpty())
        }
    }

    private fun isServiceUp(): Boolean =
        isUp() && context.isOnline()

    /**
     * The service counts as usable when it is up and the device is online, or when offline
     * validation is enabled in resources (false when the resource is missing).
     */
    private fun isServiceEnabled(): Boolean =
        isServiceUp() || hasOfflineContracts()

    private fun hasOfflineContracts(): Boolean {
        return resources.tryGetBoolean(R.bool.has_offline_validation, false)
    }

    private fun clearContract() {
        lastSelectedContract = null
        _availableContracts.value = emptyList()
    }

    private fun noDataError() {
        setError(
            EticketMessage(
                headerRes = R.string.mticket_no_ticket_available_header,
                message = R.string.mTicket_available_tickets_no_tickets_placeholder_buy_tickets_info_label,
                actionRes = R.string.mTicket_available_tickets_no_tickets_placeholder_buy_tickets_button,
                retryAction = { requestAction(HomeAction.BUY) }
            )
        )
    }

    /**
     * Only ongoing items are counted down. remainingTime is in seconds, since the timer runs for
     * countdown * 1000 ms and ticks once per second.
     */
    private fun refreshTimer() {
        val running =
            availableContracts.value?.filter { it.ongoing.get() } ?: return

        // The old timer is cancelled first. The timer length is the shortest remaining time above
        // zero. For ongoing items at 120 s and 45 s it runs 45 s. With no such item minByOrNull
        // gives null, which becomes 0, and no timer starts.
        timer?.cancel()
        val countdown = running.filter { it.remainingTime.get() > 0 }
            .minByOrNull { it.remainingTime.get() }?.remainingTime?.get() ?: 0L
        if (countdown == 0L) {
            return
        }

        Timber.d("Running remaining time and stop at $countdown")
        timer = object : CountDownTimer(countdown * 1000, 1_000) {
            override fun onFinish() {
                // When the shortest ticket expires, the status is refreshed on the main dispatcher
                // using the shared loading state.
                viewModelScope.launch(Dispatchers.Main) {
                    refreshStatus(mutableLoading)
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                running.forEach {
                    // Each tick decrements every ongoing item, clamped at zero. In the example
                    // above, the 120 s item reaches 75 s when the 45 s item reaches 0.
                    val left = max(it.remainingTime.get() - 1, 0)
                    it.remainingTime.set(left)
                }
            }
        }.apply {
            start()
        }
    }

    private fun List<PortfolioItem>.process() {
        // Update the full list
        _availableContracts.value = this

        if (isEmpty()) noDataError()

        // Search the selected ticket into the new list and set it in last selected ticket
        lastSelectedContract = lastSelectedContract?.let { last ->
            // Don't restore selection if the last selected ticket was ongoing
            firstOrNull { it.id == last.id && !last.ongoing.get() }
                ?.also {
                    // Keep selection state
                    it.selected.set(last.selected.get())
                    // Keep validation quantity
                    it.validationQuantity.set(last.validationQuantity.get())
                }
        }

        // The timer is rebuilt from the new list before loading is turned off.
        refreshTimer()
        _loadingContract.value = false
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the countdown so onFinish cannot launch a status refresh after the ViewModel is
        // cleared.
        timer?.cancel()
    }

    fun onScanResult(scannedQRCode: QrCodeResult) {
        viewModelScope.launch {
            onQRCodeResult(scannedQRCode)
        }
    }
}

/**
 * Flips the item's selected flag; selectTicket calls it once to deselect and once to select.
 */
fun changeSelectionState(item: PortfolioItem) {
    item.selected.set(!item.selected.get())
}

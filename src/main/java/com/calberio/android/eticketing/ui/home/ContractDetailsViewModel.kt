/*
 * Holds the state of a single contract's detail screen and runs its validation or transfer flow.
 * At start it loads the contract list once, picks the contract whose id came in through the
 * saved-state arguments, and then re-fetches that one contract at an interval set by an integer
 * resource. Validation calls go through the ValidationDelegate, which the class both holds and
 * implements by delegation. validateTicket then chooses the validate or the transfer use case
 * according to isTransfer. Results are exposed as StateFlows for the contract, the validation
 * outcome and the chosen quantity, plus a one-shot LiveData Event that carries a proof view.
 */
package com.calberio.android.eticketing.ui.home

import com.calberio.core.utilities.result.getOrThrow
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.ContractValidationOption
import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.UserStatus
import com.calberio.android.eticketing.data.ValidationContract
import com.calberio.android.eticketing.data.ValidationData
import com.calberio.android.eticketing.data.ValidationProofData
import com.calberio.android.eticketing.data.ValidationType
import com.calberio.android.eticketing.data.porfolio.PortfolioItem
import com.calberio.android.eticketing.data.toValidationProofDataRaw
import com.calberio.android.eticketing.domain.GetOngoingTicketsViewUseCase
import com.calberio.android.eticketing.domain.GetValidationProofViewUseCase
import com.calberio.android.eticketing.domain.MakeTransferUseCase
import com.calberio.android.eticketing.domain.OngoingView
import com.calberio.android.eticketing.domain.ValidateContractUseCase
import com.calberio.android.eticketing.domain.contracts.GetContractUseCase
import com.calberio.android.eticketing.domain.contracts.GetContractsUseCase
import com.calberio.android.eticketing.domain.validations.ValidationDelegate
import com.calberio.android.eticketing.ui.common.EticketMessage
import com.calberio.android.eticketing.ui.common.TicketingBaseViewModel
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.result.Result
import com.calberio.features.QrCodeResult
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.events.Events
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ContractDetailsViewModel(
    ticketingStateDelegate: TicketingStateDelegate,
    private val validationDelegate: ValidationDelegate,
    private val handle: SavedStateHandle,
    private val getContracts: GetContractsUseCase,
    private val getContract: GetContractUseCase,
    private val validate: ValidateContractUseCase,
    private val makeTransferUseCase: MakeTransferUseCase,
    private val ongoingView: GetOngoingTicketsViewUseCase,
    private val proofView: GetValidationProofViewUseCase,
    private val applicationContext: Context,
    private val dispatcherProvider: CoroutinesDispatcherProvider,
) : TicketingBaseViewModel(ticketingStateDelegate), ValidationDelegate by validationDelegate {

    /**
     * Read lazily from the saved state and falls back to "0" when the argument is absent. Both the
     * initial lookup and every refresh use this value.
     */
    private val id: String by lazy { handle.get<String?>("argContractId") ?: "0" }
    /**
     * Defaults to false, which sends validateTicket to the validate use case instead of the
     * transfer use case.
     */
    val isTransfer: Boolean by lazy { handle.get<Boolean?>("argIsTransfer") ?: false }

    private val _state: MutableStateFlow<ContractDetailsState> = MutableStateFlow(ContractDetailsState())
    val state: StateFlow<ContractDetailsState> = _state.asStateFlow()

    private val _validateTicketState: MutableStateFlow<ValidateTicketState> = MutableStateFlow(ValidateTicketState())
    val validateTicketState: StateFlow<ValidateTicketState> = _validateTicketState.asStateFlow()

    /**
     * Starts at 1. addQuantity and removeQuantity keep it between 1 and the contract's
     * remainingTickets. In transfer mode, init replaces it with the contract's own
     * validationQuantity, and that value is not bounded the same way.
     */
    private val _validationQuantity: MutableStateFlow<Int> = MutableStateFlow(1)
    val validationQuantity: StateFlow<Int> = _validationQuantity.asStateFlow()

    /**
     * Wrapped in Event so that each proof view is delivered to observers as a one-shot item.
     */
    private val _validationProof = MutableLiveData<Event<OngoingView>>()
    val validationProof: LiveData<Event<OngoingView>> = _validationProof

    init {
        viewModelScope.launch(dispatcherProvider.io) {
            // On success the state holds the matching item with error false, and that item is null
            // when no id matches. On failure the contract is null and error is true.
            _state.value = when (val result = getContracts(false)) {
                is Result.Success -> {
                    val item = result.data.firstOrNull { it.id == id }
                    if(isTransfer && item != null) {
                        _validationQuantity.update { item.validationQuantity.get() }
                    }
                    ContractDetailsState(item, false)
                }

                is Result.Error -> ContractDetailsState(null, true)
            }
            // Called after both outcomes, so polling starts even when the list fetch failed.
            refreshContract()
        }
    }

    private fun refreshContract() {
        // The interval is read in seconds. Zero or a negative value turns polling off completely.
        val interval = applicationContext.resources.getInteger(R.integer.eticketing_detail_refresh_interval)
        if (interval <= 0) {
            return
        }
        viewModelScope.launch(dispatcherProvider.io) {
            val result = getContract(id)
            // A failed fetch leaves the current contract in place, and the loop still carries on.
            if (result is Result.Success) {
                val item = result.data
                _state.update { it.copy(contract = item) }
            }
            delay(interval.toDuration(DurationUnit.SECONDS))
            // Each cycle launches a new coroutine after the delay, so polling lasts as long as
            // viewModelScope does. With an interval of 30, a fetch starts about every 30 seconds
            // plus the time the fetch itself takes.
            refreshContract()
        }
    }

    fun doValidate() {
        viewModelScope.launch {
            // Starts validation with empty data and handwritten set to false.
            performValidation("", false)
        }
    }

    override fun onStatusChanged(userStatus: UserStatus, eticketStatus: EticketStatus?) {
        // no op
    }

    override suspend fun performValidation(data: String, handwritten: Boolean) {
        return validationDelegate.performValidation(data, handwritten)
    }

    fun ongoing(contractId: String, token: String?): OngoingView = ongoingView(contractId, token)

    fun addQuantity() {
        // Does nothing until a contract has loaded.
        val contract = _state.value.contract ?: return
        // For example, with 3 remaining tickets and a quantity already at 3, the value stays at 3.
        if (_validationQuantity.value < contract.remainingTickets) {
            _validationQuantity.value++
        }
    }

    fun removeQuantity() {
        // The quantity never drops below 1.
        if (_validationQuantity.value > 1) {
            _validationQuantity.value--
        }
    }

    fun doRequestValidation(isOnline: Boolean, offlineAllowed: Boolean, contract: PortfolioItem, validationOption: ContractValidationOption?) {
        val quantity = _validationQuantity.value
        // The option's validationType, when present, takes priority over the contract's
        // validationMethod. The code comes only from the option and is null otherwise.
        val validationContract = ValidationContract(
            id = contract.id,
            quantity = quantity,
            name = contract.name,
            method = validationOption?.validationMethod ?: contract.validationMethod,
            validationOption = validationOption?.code
        )
        // Set synchronously, before the coroutine starts, so observers see loading straight away.
        _validateTicketState.update { it.copy(loading = true) }
        viewModelScope.launch(dispatcherProvider.io) {
            // Offline validation is allowed only when the caller permits it and the contract has
            // offline validation enabled.
            val allowOffline = offlineAllowed && contract.offlineValidationEnabled
            requestValidation(isOnline, allowOffline, validationContract)
        }
    }

    fun onScanResult(scannedQRCode: QrCodeResult) {
        viewModelScope.launch {
            onQRCodeResult(scannedQRCode)
        }
    }

    fun validateTicket(data: ValidationData, enableOffline: Boolean) {
        viewModelScope.launch(dispatcherProvider.io) {
            // Replaces the whole state, so any earlier success or error is cleared.
            _validateTicketState.value = ValidateTicketState(loading = true)
            // The tracking event is sent before the use case runs: a check event for validation, a
            // connection event for a transfer.
            when (val result = if (!isTransfer) {
                trackTicketingValidation(Events.TICKETING_CHECK)
                validate(data, enableOffline)
            } else {
                trackTicketingValidation(Events.TICKETING_CONNECTION)
                makeTransferUseCase(data, enableOffline)
            }) {
                is Result.Success -> {
                    // For AUTO_SDK, the result goes out through validationProof instead, and
                    // validateTicketState is not updated on this path.
                    if (data.validationType == ValidationType.AUTO_SDK) {
                        requestViewProof(data.toValidationProofDataRaw())
                    } else {
                        // isOnline holds the Boolean returned by whichever use case ran.
                        _validateTicketState.value = ValidateTicketState(
                            success = ValidateTicketState.ValidateTicketSuccesState(
                                contractId = data.contractId,
                                qrCodeTagId = data.qrCodeTagId,
                                isOnline = result.data
                            )
                        )
                    }
                }
                is Result.Error -> result.processServerError(
                    retry = { validateTicket(data = data, enableOffline = enableOffline) },
                    handler = { error -> _validateTicketState.value = ValidateTicketState(error = error) }
                )
            }
        }
    }

    /**
     * Only a successful result emits anything. When the proof request fails, nothing is posted
     * here.
     */
    private fun requestViewProof(validation: ValidationProofData.RawData) {
        viewModelScope.task {
            request {
                proofView(validation, applicationContext).getOrThrow()
            }
            success { view ->
                _validationProof.value = Event(view)
            }
        }
    }

    /**
     * A null contract with error false means the list loaded but held no matching id.
     */
    data class ContractDetailsState(
        val contract: PortfolioItem? = null,
        val error: Boolean = false
    )

    /**
     * This class sets loading, success and error. The three are never set together, because each
     * update builds a fresh instance.
     */
    data class ValidateTicketState(
        val loading: Boolean = false,
        val isOffline: Boolean? = null,
        val success: ValidateTicketSuccesState? = null,
        val error: EticketMessage? = null
    ) {
        data class ValidateTicketSuccesState(
            val contractId: String,
            val qrCodeTagId: String,
            val isOnline: Boolean
        )
    }

}

/*
 * Drives the e-ticketing home wallet screen. It watches the current ticketing profile name, and
 * each new non-null name triggers a contract load and a profile count. A contract load first gets
 * or enrolls the user, then fetches contracts, and publishes a loading, empty, error or list state
 * through contractState. Status changes from the base class decide whether to reload or mark the
 * service down. A Timer reloads the list when the earliest ongoing contract expires, and
 * payment-completion callbacks go to the injected IPaymentCompleted.
 */
package com.calberio.android.eticketing.ui.home

import com.calberio.android.eticketing.data.isConnected
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.UserStatus
import com.calberio.android.eticketing.data.contract.WalletContractItem
import com.calberio.android.eticketing.domain.GetOngoingTicketsViewUseCase
import com.calberio.android.eticketing.domain.GetOrEnrollEticketUserUseCase
import com.calberio.android.eticketing.domain.OngoingView
import com.calberio.android.eticketing.domain.contracts.GetWalletContractsUseCase
import com.calberio.android.eticketing.domain.profile.GetCurrentTicketingProfileNameUseCase
import com.calberio.android.eticketing.domain.profile.GetTicketingProfileListUseCase
import com.calberio.android.eticketing.ui.common.EticketMessage
import com.calberio.android.eticketing.ui.common.HomeAction
import com.calberio.android.eticketing.ui.common.TicketingBaseViewModel
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.android.eticketing.util.isOnline
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.bilettique.IPaymentCompleted
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import com.calberio.sdktagmanager.trackbuilder.ExtrasBuilder
import com.calberio.sdktagmanager.trackbuilder.extras
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class EticketingHomeViewModel(
    private val context: Context,
    stateDelegate: TicketingStateDelegate,
    private val getContracts: GetWalletContractsUseCase,
    private val getOrEnrollUser: GetOrEnrollEticketUserUseCase,
    getProfileName: GetCurrentTicketingProfileNameUseCase,
    private val ongoingView: GetOngoingTicketsViewUseCase,
    private val sdkTagManager: SDKTagManager,
    private val hasOfflineValidations: Boolean,
    private val getProfiles: GetTicketingProfileListUseCase,
    private val delegatePaymentCompleted: IPaymentCompleted,
) : TicketingBaseViewModel(stateDelegate), IPaymentCompleted by delegatePaymentCompleted {

    /**
     * Holds at most one pending expiry reload; it is replaced on each reschedule and cancelled in
     * onCleared.
     */
    private var timer: Timer? = null

    private val _contractState = MutableStateFlow(ContractListState())
    val contractState = _contractState.asStateFlow()

    private val _profileName = MutableStateFlow<String?>(null)
    val profileName = _profileName.asStateFlow()

    private val _profilesCount = MutableStateFlow<Int?>(null)
    /**
     * Stays null until the first profile fetch finishes, and goes back to null if a later fetch
     * fails.
     */
    val profilesCount: StateFlow<Int?> = _profilesCount

    init {
        initBase()
        // Because of distinctUntilChanged, re-emitting the same name does nothing. Each different
        // non-null name forces a loading state even over a shown list, since forceShowLoading is
        // true.
        getProfileName()
                .distinctUntilChanged()
                .onEach {
                    _profileName.value = it
                    if (it != null) {
                        loadAvailableContracts(context.isOnline(), true)
                        fetchProfiles()
                    }
                }
                .launchIn(viewModelScope)
    }

    /**
     * Each call starts its own coroutine, so overlapping fetches overwrite the count in the order
     * they finish.
     */
    private fun fetchProfiles() = viewModelScope.launch {
        getProfiles().also {
            when (it) {
                is Result.Success -> _profilesCount.value = it.data.size
                is Result.Error -> _profilesCount.value = null
            }
        }
    }

    /**
     * The && binds before the ||, so offline validations alone enable the service. For example,
     * isUp false, online true and hasOfflineValidations true gives true.
     */
    private val isServiceEnabled
        get() = isUp() && context.isOnline() || hasOfflineValidations

    override fun onStatusChanged(userStatus: UserStatus, eticketStatus: EticketStatus?) {
        if (eticketStatus == EticketStatus.NEED_USER_CONNECTION && userStatus.isConnected()) {
            refreshStatus(mutableLoading)
        }
        // Clears the shown list whenever the service is disabled or the user is not enrolled, so
        // old contracts do not linger.
        if (!isServiceEnabled || !userStatus.isEnrolled()) {
            _contractState.value = ContractListState()
        }
        if (isServiceEnabled) {
            loadAvailableContracts()
        } else {
            val isStateEmpty = _contractState.value.contracts.isEmpty()
            setServiceDown(!isStateEmpty)
        }
    }

    /**
     * The refresh default is read at call time, so a call with no arguments, such as the one from
     * the timer, follows the current connectivity.
     */
    fun loadAvailableContracts(refresh: Boolean = context.isOnline(), forceShowLoading: Boolean = false, trackWalletContent: Boolean = false) {
        viewModelScope.launch {
            resetErrors()
            // An enrollment error passes through unchanged, so it reaches the same
            // processServerError handling as a contract fetch error.
            getOrEnrollUser().let {
                when (it) {
                    is Result.Error -> it
                    is Result.Success -> {
                        // The loading state replaces the list only when nothing is shown yet or
                        // loading is forced, so a background refresh keeps the old items visible
                        // until the result arrives.
                        if (_contractState.value.contracts.isEmpty() || forceShowLoading) {
                            _contractState.value = ContractListState(loading = true)
                        }
                        getContracts(refresh)
                    }
                }
            }.also {
                when (it) {
                    is Result.Success -> {
                        val data = it.data
                        // An empty wallet is shown as a message with a buy action rather than as
                        // an empty list.
                        if (data.isEmpty()) {
                            _contractState.value = ContractListState(
                                error = EticketMessage(
                                    headerRes = R.string.mticket_no_ticket_available_header,
                                    message = R.string.mTicket_available_tickets_no_tickets_placeholder_buy_tickets_info_label,
                                    actionRes = R.string.mTicket_available_tickets_no_tickets_placeholder_buy_tickets_button,
                                    retryAction = {
                                        requestAction(HomeAction.BUY)
                                    }
                                )
                            )
                        } else {
                            _contractState.value = ContractListState(contracts = data.toImmutableList())
                            // The expiry timer is only rescheduled when there are contracts.
                            scheduleTimer(data)
                        }
                        if (trackWalletContent) {
                            // The contract names are sent as one comma-joined string, for example
                            // "A,B", and the same extras builder is applied to both mixpanel and
                            // batch.
                            sdkTagManager.track(Events.TICKETING_WALLET_CONTENT.value) {
                                val builder: ExtrasBuilder.() -> Unit = {
                                    extra("contracts" to data.joinToString(",") { item -> item.name })
                                }
                                mixpanel { extras(builder) }
                                batch { extras(builder) }
                            }
                        }
                    }
                    is Result.Error -> {
                        // The reload action retries with refresh = true explicitly, and the other
                        // defaults stay false.
                        it.processServerError(
                            retry = {
                                loadAvailableContracts(refresh = true)
                            },
                            handler = { message ->
                                _contractState.value = ContractListState(error = message)
                            }
                        )
                    }
                }
            }
        }
    }

    // Reloads the contracts when the earliest ongoing contract expires.
    private fun scheduleTimer(contracts: List<WalletContractItem>) {
        // Contracts without a date are filtered out first, so the Date() fallback in minByOrNull
        // is never used. If no ongoing contract has a date, any earlier timer keeps running. With
        // expirations at 10:00 and 09:30, the reload is set for 09:30. A date already in the past
        // makes java.util.Timer run the task immediately.
        contracts.filterIsInstance<WalletContractItem.OngoingContract>().filter { it.expirationDate != null }.minByOrNull { it.expirationDate ?: Date() }?.expirationDate?.let { scheduledDate ->
            timer?.cancel()
            // Each Timer runs its task on its own background thread. The task only calls
            // loadAvailableContracts, which does its work inside viewModelScope.
            timer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        loadAvailableContracts()
                    }
                }, scheduledDate)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling stops a pending expiry reload from firing after the ViewModel is gone.
        timer?.cancel()
    }

    /**
     * Records the remaining-time event with only the contract name as an extra, then returns the
     * use case's view for the id and token.
     */
    fun ongoing(contractId: String, name: String, token: String?): OngoingView {
        sdkTagManager.track(Events.TICKETING_REMAINNING_TIME.value) {
            mixpanel {
                setExtras(listOf(BaseTag("name", name)))
            }
        }
        return ongoingView(contractId, token = token)
    }

    /**
     * Every update builds a fresh instance instead of copying, so fields left out fall back to
     * these defaults: not loading, no error and an empty list.
     */
    data class ContractListState(
        val loading: Boolean = false,
        val error: EticketMessage? = null,
        val contracts: ImmutableList<WalletContractItem> = persistentListOf(),
    )
}

/*
 * Loads the user's active contracts when created and exposes them, the selected contract's
 * validation history and its proof view as LiveData. The screen first sets currentContract, then
 * calls fetchValidations, which starts two independent tasks: one loads the history, the other
 * loads the remaining time and starts a one-second countdown. The countdown lowers the contract's
 * remainingTime each second and reloads the contract list when it reaches zero. The timer and
 * currentContract are the shared state; only one timer runs at a time, and onCleared cancels it.
 */
package com.calberio.android.eticketing.ui.ongoing

import com.calberio.core.utilities.result.getOrThrow
import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.OngoingContractItem
import com.calberio.android.eticketing.data.UserStatus
import com.calberio.android.eticketing.domain.GetActiveContractsUseCase
import com.calberio.android.eticketing.domain.GetContractValidationsHistoryUseCase
import com.calberio.android.eticketing.domain.GetOngoingContractProofViewUseCase
import com.calberio.android.eticketing.domain.OngoingView
import com.calberio.android.eticketing.domain.contracts.GetContractRemainingTimeUseCase
import com.calberio.android.eticketing.ui.common.TicketingBaseViewModel
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.android.eticketing.ui.common.contracts.ContractDelegate
import com.calberio.android.eticketing.ui.histories.HistoryItem
import com.calberio.core.util.coroutines.task
import com.calberio.sdk.result.Event

class OngoingTicketsViewModel(
        internal val getActiveContracts: GetActiveContractsUseCase,
        stateDelegate: TicketingStateDelegate,
        contractDelegate: ContractDelegate,
        internal val getValidations: GetContractValidationsHistoryUseCase,
        internal val remainingTime: GetContractRemainingTimeUseCase,
        internal val proofView: GetOngoingContractProofViewUseCase
) : TicketingBaseViewModel(stateDelegate), ContractDelegate by contractDelegate {

    /**
     * Must be set before fetchValidations, which does nothing while it is null. It is checked
     * again when the remaining time arrives, so a late response for an earlier contract does not
     * start a timer.
     */
    var currentContract: OngoingContractItem? = null

    /**
     * Holds at most one countdown: setTimer cancels the previous one before starting another.
     */
    private var timer: CountDownTimer? = null

    internal val _ongoingTickets = MutableLiveData<List<OngoingContractItem>>()
    internal val _contractValidations = MutableLiveData<List<HistoryItem>>()
    internal val _validationProof = MutableLiveData<Event<OngoingView>>()

    val ongoingTickets: LiveData<List<OngoingContractItem>>
        get() = _ongoingTickets

    val contractValidations: LiveData<List<HistoryItem>>
        get() = _contractValidations

    val validationProof: LiveData<Event<OngoingView>>
        get() = _validationProof

    /**
     * The list is loaded once here. Later reloads come only from the countdown, when it finishes
     * or when the remaining time is already zero.
     */
    init {
        initBase()
        fetchOngoingTickets()
    }

    override fun onCleared() {
        super.onCleared()
        timer?.cancel()
    }

    private fun fetchOngoingTickets() {
        viewModelScope.task {
            request {
                getActiveContracts(Unit)
            }

            success {
                _ongoingTickets.postValue(it)
            }
        }
    }

    fun fetchValidations() {
        val id = currentContract?.id ?: return
        // Runs as its own task, so the countdown can start before or after the history arrives.
        computeRemainingTime(id)
        viewModelScope.task {
            request {
                getValidations(GetContractValidationsHistoryUseCase.Params(contractId = id))
            }

            success {
                // The use case gives the rows already grouped by day, newest first.
                _contractValidations.postValue(it)
            }
        }
    }

    private fun computeRemainingTime(contractId: String) {
        viewModelScope.task {
            request {
                remainingTime(GetContractRemainingTimeUseCase.Params(contractId))
            }

            success {
                // Only restart the countdown if the contract is still the one displayed
                val contract = currentContract ?: return@success
                // Covers the case where the user switched to another contract while the request
                // was in flight.
                if (contract.id != contractId) return@success
                contract.remainingTime.set(it)
                setTimer(contract)
            }
        }
    }

    fun requestViewProof(contractId: String) {
        viewModelScope.task {
            request {
                proofView(contractId).getOrThrow()
            }

            success {
                _validationProof.postValue(Event(it))
            }
        }
    }

    internal fun setTimer(contract: OngoingContractItem) {
        timer?.cancel()
        // The value is in seconds, since it is multiplied by 1000 for the timer. For example, 90
        // gives a 90000 ms countdown ticking every 1000 ms.
        val startTime = contract.remainingTime.get()
        // A zero or negative remaining time means the contract has already run out, so the list is
        // reloaded at once instead of starting a timer.
        if (startTime <= 0) {
            fetchOngoingTickets()
            return
        }
        timer = object : CountDownTimer(startTime * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Decrements the contract's own counter rather than using millisUntilFinished, and
                // clamps it at 0 so it never goes negative.
                contract
                        .remainingTime
                        .set(
                                Math.max(
                                        contract.remainingTime.get() - 1,
                                        0
                                )
                        )
            }

            override fun onFinish() {
                fetchOngoingTickets()
            }
        }.apply { start() }
    }

    /**
     * Status changes from the base class have no effect on this screen.
     */
    override fun onStatusChanged(userStatus: UserStatus, eticketStatus: EticketStatus?) = Unit
}

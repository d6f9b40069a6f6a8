/*
 * Holds the installment choices passed in through saved state and the user's current pick, and
 * exposes both as a read-only state flow for the screen.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

internal class ChooseInstallmentsViewModel(val handle: SavedStateHandle) : ViewModel() {

    data class ChooseInstallmentsState(
        val installments: List<Int> = emptyList(),
        val selectedInstallment: Int? = null
    )

    /**
     * A missing argument gives an empty choice list rather than null.
     */
    private val installments: List<Int>? = handle["ARG_INSTALLMENTS"]
    /**
     * Kept outside the state; the selection starts as null whatever this value is.
     */
    val inCartInstallment: Int? = handle["ARG_IN_CART_INSTALLMENT"]

    private val _state: MutableStateFlow<ChooseInstallmentsState> = MutableStateFlow(
        ChooseInstallmentsState(installments = installments ?: emptyList())
    )
    val state: StateFlow<ChooseInstallmentsState>
        get() = _state
    fun setSelected(installment: Int?) {
        // update applies the copy atomically and leaves the installments list unchanged.
        _state.update {
            it.copy(selectedInstallment = installment)
        }
    }
}

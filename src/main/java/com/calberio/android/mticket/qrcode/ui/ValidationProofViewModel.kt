/*
 * Holds the validation proof screen: the proof given in the arguments (ticket name, validation id,
 * validity window, code), refreshed from the service every refreshRate seconds while online (the
 * code changes while the validation runs); offline, or when the service no longer knows it, the
 * given code is shown as it is. Past its end the proof is marked expired.
 */
package com.calberio.android.mticket.qrcode.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.android.mticket.qrcode.data.ValidationProofScreenState
import com.calberio.android.mticket.qrcode.data.ValidationProofState
import com.calberio.android.mticket.qrcode.domain.RefreshQrCodeUseCase
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.Date

class ValidationProofViewModel(
    handle: SavedStateHandle,
    private val refreshRate: Int,
    private val refreshQrCode: RefreshQrCodeUseCase,
    private val dispatchers: CoroutinesDispatcherProvider,
) : ViewModel() {

    private val defaultState = ValidationProofState(
        id = handle.get<String>(ValidationProofFragment.INTENT_CONTRACT_ID).orEmpty(),
        name = handle.get<String>(ValidationProofFragment.INTENT_PRODUCT_NAME).orEmpty(),
        start = handle.get<Long>(ValidationProofFragment.INTENT_START_VALIDATION)?.let { Date(it) },
        end = Date(handle.get<Long>(ValidationProofFragment.INTENT_END_VALIDATION) ?: 0L),
        qrCode = handle.get<String>(ValidationProofFragment.INTENT_QR_CODE).orEmpty(),
        refreshRate = refreshRate,
    )

    private val _screenState = MutableStateFlow(ValidationProofScreenState(defaultState))
    val screenState: StateFlow<ValidationProofScreenState> = _screenState.asStateFlow()

    private var refreshJob: Job? = null

    /** The proof as given, without refreshing (offline). */
    fun setDefaultValidationProofState() {
        refreshJob?.cancel()
        _screenState.value = ValidationProofScreenState(defaultState.copy(expired = defaultState.end.before(Date())), result = true)
    }

    /** Refreshes the code now, then every refreshRate seconds while the validation runs. */
    fun reloadDatas() {
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch(dispatchers.io) {
            while (true) {
                when (val answer = if (defaultState.id.isBlank()) null else refreshQrCode(defaultState.id)) {
                    is Result.Success -> {
                        val end = answer.data.endOfValidityDate ?: defaultState.end
                        _screenState.value = ValidationProofScreenState(
                            defaultState.copy(
                                end = end,
                                refreshCode = answer.data.qrCode,
                                lastRefreshedDate = answer.data.generatedAt ?: Date(),
                                expired = end.before(Date()),
                            ),
                            result = true,
                        )
                    }
                    else -> {
                        setDefaultValidationProofState()
                        return@launch
                    }
                }
                if (refreshRate <= 0) return@launch
                delay(refreshRate * 1000L)
            }
        }
    }
}

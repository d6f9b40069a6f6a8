/*
 * Backs the loyalty tab of the profile: the points of the signed-in user, read by the user's
 * e-mail. An account the loyalty operator does not know yet is asked to register, or, where the
 * network links an external loyalty account (needExternalUser), to sign in to the operator's
 * account; that sign-in links the accounts and reads the points again.
 */
package com.calberio.authentication.ui.profile.display

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.authentication.domain.loyalty.CreateExternalUserUseCase
import com.calberio.authentication.domain.loyalty.GetUserLoyaltyPointsUseCase
import com.calberio.authentication.domain.profile.GetUserUseCase
import com.calberio.authentication.ui.common.BaseViewModel
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.result.getOrThrow
import com.calberio.core.utilities.result.Result

class LoyaltyPointsViewModel(
    private val getLoyaltyPoints: GetUserLoyaltyPointsUseCase,
    private val createExternalUser: CreateExternalUserUseCase,
    private val getUser: GetUserUseCase,
    private val needExternalUser: Boolean,
) : BaseViewModel() {

    /** What the loyalty tab shows. */
    sealed class LoyaltyState {
        /** The card: the points, or the registration the operator asks for. */
        data class Card(val points: Int, val shouldRegister: Boolean = false) : LoyaltyState()
        /** The operator's login form, to link the user's loyalty account. */
        object ExternalLogin : LoyaltyState()
    }

    private val _state = MutableLiveData<LoyaltyState>()
    val state: LiveData<LoyaltyState> get() = _state

    /** Reads the user's points (the user first, for the e-mail the operator knows them by). */
    fun load() {
        hideError()
        viewModelScope.task(loading = _loading) {
            request {
                when (val user = getUser()) {
                    is Result.Success -> getLoyaltyPoints(user.data.email)
                    is Result.Error -> user
                }
            }
            success { _state.value = LoyaltyState.Card(it.getOrThrow().points) }
            error { error ->
                if (error.code == HTTP_NOT_FOUND) {
                    _state.value = if (needExternalUser) LoyaltyState.ExternalLogin else LoyaltyState.Card(0, shouldRegister = true)
                } else {
                    handleError(error)
                }
            }
        }
    }

    /** Links the operator's account (its login and password) to the user's, then reads the points. */
    fun linkExternalAccount(login: String, password: String) {
        if (login.isBlank() || password.isBlank()) {
            setError()
            return
        }
        viewModelScope.task(loading = _loading) {
            request {
                when (val user = getUser()) {
                    is Result.Success -> createExternalUser(user.data.email, login, password)
                    is Result.Error -> user
                }
            }
            success { load() }
            error { handleError(it) }
        }
    }

    private companion object {
        const val HTTP_NOT_FOUND = 404
    }
}

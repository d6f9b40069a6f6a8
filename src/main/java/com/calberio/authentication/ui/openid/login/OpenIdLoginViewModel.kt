/*
 * Runs an OpenID login in two chained steps and reports the outcome as one-shot events. doLogin
 * calls the login use case with the redirect URL, and only on success does it call loadProfile,
 * which fetches the user and emits userLoggedIn. A failure in either step sets loading to false
 * and emits loginError with the error's message. The provider configuration comes from the saved
 * state under INTENT_CONFIG.
 */
package com.calberio.authentication.ui.openid.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calberio.authentication.R
import com.calberio.authentication.data.AuthenticationConfiguration
import com.calberio.authentication.domain.openid.OpenIdLoginUseCase
import com.calberio.authentication.domain.profile.GetUserUseCase
import com.calberio.core.util.coroutines.task
import com.calberio.sdk.result.Event

class OpenIdLoginViewModel(
    private val handle: SavedStateHandle,
    private val login: OpenIdLoginUseCase,
    private val getUser: GetUserUseCase,
) : ViewModel() {

    private val _loading = MediatorLiveData<Boolean>()
    private val _userLoggedIn = MediatorLiveData<Event<Unit>>()
    private val _loginError = MediatorLiveData<Event<String>>()

    val workingText = R.string.authentication_login_waiting
    /**
     * If the key is absent this is null, so webViewUrl and redirectUrl are null too; both are
     * computed at construction, so this lazy read happens immediately.
     */
    private val config by lazy { handle.get<AuthenticationConfiguration>(INTENT_CONFIG) }
    val webViewUrl = config?.authorizeUri
    val redirectUrl = config?.redirectUri

    val loading: LiveData<Boolean> = _loading
    val userLoggedIn: LiveData<Event<Unit>> = _userLoggedIn
    val loginError: LiveData<Event<String>> = _loginError

    fun doLogin(redirectUrl: String) {
        // _loading is passed to task here but not in loadProfile, which is why both error branches
        // clear it themselves.
        viewModelScope.task(loading = _loading) {
            request { login(redirectUrl) }

            success { loadProfile() }

            error {
                _loading.value = false
                _loginError.value = Event(it.localizedMessage)
            }
        }
    }

    fun loadProfile() {
        viewModelScope.task {
            request { getUser() }

            success { _userLoggedIn.value = Event(Unit) }

            error {
                _loading.value = false
                _loginError.value = Event(it.localizedMessage)
            }
        }
    }

    companion object {
        const val INTENT_CONFIG = "SSO_CONFIG"
    }
}

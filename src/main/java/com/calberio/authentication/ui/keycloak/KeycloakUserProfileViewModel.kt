/*
 * Backs the Keycloak account screen: the web view opens the account page of the network's
 * sign-in client that the mode asks for (the profile page, or the password page). When the user
 * leaves it, the account is read again so that the app shows what was changed there; an account
 * the service no longer accepts (signed out or deleted on that page) signs the user out here too.
 */
package com.calberio.authentication.ui.keycloak

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.authentication.domain.keycloak.GetSettingsUseCase
import com.calberio.authentication.domain.profile.GetUserUseCase
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.result.getOrThrow
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.model.core.data.configuration.KeycloakProfileMode
import com.calberio.sdk.result.Event

class KeycloakUserProfileViewModel(
    val mode: KeycloakProfileMode,
    private val getSettings: GetSettingsUseCase,
    private val getUser: GetUserUseCase,
    private val logOut: LogOutUserUseCase,
) : androidx.lifecycle.ViewModel() {

    private val _webUrl = MutableLiveData<String>()
    /** The account page to open. */
    val webUrl: LiveData<String> get() = _webUrl

    private val _onError = MutableLiveData<Event<String>>()
    val onError: LiveData<Event<String>> get() = _onError

    private val _exitViewEvent = MutableLiveData<Event<Unit>>()
    val exitViewEvent: LiveData<Event<Unit>> get() = _exitViewEvent

    init {
        viewModelScope.task {
            request { getSettings() }
            success { answer ->
                val configuration = answer.getOrThrow()
                val url = when (mode) {
                    KeycloakProfileMode.USER_PROFILE_EDIT -> configuration.accountUrl
                    KeycloakProfileMode.PASSWORD_EDIT -> configuration.passwordUrl
                }
                if (url.isNullOrBlank()) _onError.value = Event("No account page for $mode")
                else _webUrl.value = url
            }
            error { _onError.value = Event(it.localizedMessage ?: it.toString()) }
        }
    }

    /** The user leaves the account page: the account is read again, then the screen closes. */
    fun onPageClosed() {
        viewModelScope.task {
            request { getUser(refresh = true) }
            success { _exitViewEvent.value = Event(Unit) }
            error { error ->
                if (error.code == HTTP_UNAUTHORIZED) logOut()
                _exitViewEvent.value = Event(Unit)
            }
        }
    }

    private companion object {
        const val HTTP_UNAUTHORIZED = 401
    }
}

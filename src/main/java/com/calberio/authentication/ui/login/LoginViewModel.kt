/*
 * Drives the login screen: the e-mail and password fields (the e-mail of the last sign-in filled
 * in), the sign-in through the user's login and password, and the sign-in through a social
 * account. A sign-in that goes through reads the user and tells the screen (userLoggedIn); a
 * social account that has no account on the network yet starts the registration with what the
 * provider knows of the user (registerEvent). Refusals are shown under the form.
 */
package com.calberio.authentication.ui.login

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.authentication.R
import com.calberio.authentication.domain.login.LoginUserUseCase
import com.calberio.authentication.domain.login.LoginUserWithSocialUseCase
import com.calberio.authentication.domain.profile.GetUserUseCase
import com.calberio.authentication.ui.common.BaseViewModel
import com.calberio.authentication.ui.common.views.FormItem
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.result.getOrThrow
import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.RegisterUser
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.repository.core.data.token.LegacyTokenRemoteDataSource
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events

class LoginViewModel(
    private val loginUser: LoginUserUseCase,
    private val loginWithSocial: LoginUserWithSocialUseCase,
    private val getUser: GetUserUseCase,
    private val tagManager: SDKTagManager,
    preferences: SharedPreferences,
    private val application: Application,
) : BaseViewModel() {

    val email = FormItem(
        regex = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"),
        error = com.calberio.core.R.string.error_invalid_email,
        hint = com.calberio.core.R.string.prompt_email,
    ).apply { data = preferences.getString(LegacyTokenRemoteDataSource.lastLoginKey, null).orEmpty() }

    val password = FormItem(hint = R.string.auth_password_hint)

    private val _userLoggedIn = MutableLiveData<Event<UserInfo.Default>>()
    val userLoggedIn: LiveData<Event<UserInfo.Default>> get() = _userLoggedIn

    private val _registerEvent = MutableLiveData<Event<RegisterUser>>()
    val registerEvent: LiveData<Event<RegisterUser>> get() = _registerEvent

    /** Signs in with the form's e-mail and password, once both fields are valid. */
    fun login() {
        hideError()
        // Both fields are checked, so each shows its own error.
        if (!listOf(email.validate(), password.validate()).all { it }) return
        setIsWorking(R.string.authentication_login_waiting)
        viewModelScope.task(loading = _loading) {
            request { signIn { loginUser(email.data, password.data) } }
            success { user -> loggedIn(user.getOrThrow()) }
            error { handleError(it) }
        }
    }

    /**
     * Signs in through a social provider with the user name and token it gave; the provider is the
     * network's sign-in provider unless another is named.
     */
    fun loginWithSocial(
        username: String,
        token: String,
        provider: String = application.getString(R.string.login_provider),
    ) {
        hideError()
        viewModelScope.task(loading = _loading) {
            request { loginWithSocial.invoke(username, token, provider) }
            success { registerUser -> _registerEvent.value = Event(registerUser.getOrThrow()) }
            error { handleError(it) }
        }
    }

    /** Runs the sign-in, then reads the signed-in user afresh. */
    private suspend fun signIn(login: suspend () -> Result<Unit>): Result<UserInfo.Default> =
        when (val signedIn = login()) {
            is Result.Success -> getUser(refresh = true)
            is Result.Error -> signedIn
        }

    private fun loggedIn(user: UserInfo.Default) {
        password.data = ""
        tagManager.track(Events.PROFILE_LOGIN.value) {
            mixpanel { }
            batch { }
        }
        _userLoggedIn.value = Event(user)
    }

    /** The error under the form; a refused sign-in without a message of its own says so. */
    override fun handleError(error: Result.Error) {
        if (error.code == HTTP_BAD_REQUEST || error.code == HTTP_UNAUTHORIZED) {
            setError(R.string.authentication_login_refused)
        } else {
            super.handleError(error)
        }
    }

    private companion object {
        const val HTTP_BAD_REQUEST = 400
        const val HTTP_UNAUTHORIZED = 401
    }
}

/*
 * Loads the available authentication options and selects an OpenID provider for the login screen.
 * Options are fetched once at construction without showing loading. getProviderConfig then picks
 * the first cached OpenID option, or it refetches with loading shown and picks the first option
 * when the result arrives. Register actions are delegated to the action handler.
 */
package com.calberio.authentication.ui.openid.main

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calberio.authentication.R
import com.calberio.authentication.data.AuthenticationConfiguration
import com.calberio.authentication.data.openid.AuthenticationOpenIdActionHandler
import com.calberio.authentication.data.openid.OpenIdAction
import com.calberio.authentication.data.openid.OpenIdConfigError
import com.calberio.authentication.domain.config.GetAuthOptionsUseCase
import com.calberio.core.util.coroutines.task
import com.calberio.sdk.result.Event

class OpenIdMainViewModel(
    private val config: GetAuthOptionsUseCase,
    private val actionHandler: AuthenticationOpenIdActionHandler
) : ViewModel() {

    private val _error = MutableLiveData<Event<OpenIdConfigError>>()
    private val _loading = MutableLiveData<Boolean>()
    private val _providerSelected = MutableLiveData<Event<AuthenticationConfiguration>>()

    val workingText = R.string.authentication_login_waiting
    private var _authOptions = listOf<AuthenticationConfiguration>()

    val error: LiveData<Event<OpenIdConfigError>> = _error
    val loading: LiveData<Boolean> = _loading
    val providerSelected: LiveData<Event<AuthenticationConfiguration>> = _providerSelected

    init {
        loadConfig()
    }

    /**
     * This is the only place in this class that turns loading off; the fragment calls it when its
     * view is destroyed.
     */
    fun stopWorking() {
        _loading.value = false
    }

    fun getProviderConfig() {
        _authOptions.firstOrNull()?.let {
            _providerSelected.value = Event(it)
        } ?: loadConfig(true)
    }

    fun loadConfig(isWaiting: Boolean = false) {
        _loading.value = isWaiting
        viewModelScope.task {
            request { config() }
            success {
                // Only OpenId options are kept; if none exist and a selection was awaited,
                // providerSelected is set to null rather than to an event.
                it.filterIsInstance<AuthenticationConfiguration.OpenId>().also { options ->
                    _authOptions = options
                    if (isWaiting) _providerSelected.value = options.firstOrNull()
                        ?.let { provider -> Event(provider) }
                }
            }
            // Every failure is reported as UNKNOWN; NETWORK is never emitted here.
            error { _error.value = Event(OpenIdConfigError.UNKNOWN) }
        }
    }

    fun register(context: Context): OpenIdAction = actionHandler.register(context)
}

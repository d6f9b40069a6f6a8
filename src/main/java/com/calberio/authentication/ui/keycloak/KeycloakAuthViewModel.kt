/*
 * Runs a login flow: it loads a configuration on creation, watches URLs for the configured
 * redirect and exchanges the code found there through postAuthCode. A matching URL triggers auth,
 * and its success starts fetchUser, which waits for the user stream to report an authenticated
 * user. Failures at each stage are posted to onError as events. shouldOverrideUrlLoading depends
 * on configuration, which is assigned only after the init request succeeds.
 */
package com.calberio.authentication.ui.keycloak

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calberio.authentication.domain.keycloak.GetConfigurationUseCase
import com.calberio.authentication.domain.keycloak.PostAuthCodeUseCase
import com.calberio.core.util.coroutines.task
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.log.Timber
import com.calberio.model.core.data.configuration.Configuration
import com.calberio.sdk.result.Event
import java.net.URLDecoder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class KeycloakAuthViewModel(
	private val getConfiguration: GetConfigurationUseCase,
	private val postAuthCode: PostAuthCodeUseCase,
	private val getUser: GetUserUseCase,
	private val localBroadcastManager: LocalBroadcastManager
) : ViewModel() {

	/**
	 * Read by shouldOverrideUrlLoading; reading it before the init request succeeds throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var configuration : Configuration

	private val _webUrlEvent = MediatorLiveData<Event<String>>()
	val webUrlEvent: LiveData<Event<String>>
		get() = _webUrlEvent


	private val _exitViewEvent = MediatorLiveData<Event<Unit>>()
	val exitViewEvent: LiveData<Event<Unit>>
		get() = _exitViewEvent

	private val _onError = MediatorLiveData<Event<String>>()
	val onError: LiveData<Event<String>> get() = _onError

	private val _loading = MediatorLiveData<Boolean>()
	val loading: LiveData<Boolean> get() = _loading

	fun auth(code: String) {
		_loading.postValue(true)
		viewModelScope.task {
			request {
				postAuthCode(PostAuthCodeUseCase.Params(code))
			}
			success {
				fetchUser()
			}
			error {
				_onError.postValue(Event.event("${it?.apiErrorCode}"))
				_loading.postValue(false)
			}
		}
	}

	private fun fetchUser() {
		viewModelScope.launch {
			runCatching {
				// Waits up to 10 seconds for an emission whose first user is authenticated; a
				// timeout or any other failure inside runCatching is reported with the same
				// message.
				withTimeout(10_000L) {
					getUser.invoke()
						.first { it != null }
				}
			}.onSuccess {
				_exitViewEvent.postValue(Event(Unit))
			}.onFailure {
				_onError.value = Event("Get user in timeout")
			}
			_loading.postValue(false)
		}
	}

	fun shouldOverrideUrlLoading(urlParam: String): Boolean {
		if(urlParam.contains(configuration.redirectUrl) ) {
			try {
				// A missing "code" parameter makes decode throw, which is handled below
				val code = urlParam.let {
					URLDecoder.decode(Uri.parse(it).getQueryParameter("code"), "UTF-8")
				}
				auth(code)
				return true
			} catch (ex: Exception) {
				Timber.d(ex)
				return false
			}
		} else {
			return false
		}
	}

	init {
		viewModelScope.task {
			request {
				getConfiguration(null)
			}
			success {
				configuration = it.first()

			}
			error { error ->
				_onError.postValue(Event.event(error?.toString() ?: ""))
				_loading.postValue(false)
			}
		}
	}
}

/*
 * Backs a password-reset form whose layout binds to the observable flags and the password field.
 * Validation decides whether to call the reset use case, and the outcome reaches the screen as
 * one-shot LiveData events. The email and token must be assigned before validation passes, because
 * the request reads them. Work runs under parentJob, which onCleared cancels.
 */
package com.`is`.android.views.passwordreset

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.core.domain.contacts.DisplayContactsPickerUseCase
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.`is`.android.data.authentication.model.ResetPasswordRequest
import com.`is`.android.domain.usecases.PasswordResetUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PasswordResetViewModel(
        dispatcherProvider: CoroutinesDispatcherProvider,
        val displayContacts: DisplayContactsPickerUseCase,
        private val resetPassword: PasswordResetUseCase
) : ViewModel() {

    private val parentJob = Job()
    /**
     * Every request is a child of parentJob, so cancelling that one job in onCleared stops any
     * reset still in flight once the ViewModel is discarded.
     */
    private val scope = CoroutineScope(dispatcherProvider.main + parentJob)

    /**
     * Assigned by the caller, with no default; reading either before assignment throws
     * UninitializedPropertyAccessException when a request is built.
     */
    lateinit var email: String
    lateinit var token: String

    val loadingState = ObservableBoolean(false)

    val passwordVisible = ObservableBoolean(false)

    val alertVisible = ObservableBoolean(false)

    var password: String = ""

    private val _passwordSuccessEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    val passwordSuccessEvent: LiveData<Event<Unit>> get() = _passwordSuccessEvent

    private val _passwordErrorEvent: MutableLiveData<Event<Result.Error>> = MutableLiveData()
    val passwordErrorEvent: LiveData<Event<Result.Error>> get() = _passwordErrorEvent

    private val _contactEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    val contactEvent: LiveData<Event<Unit>> get() = _contactEvent

    override fun onCleared() {
        parentJob.cancel()
        super.onCleared()
    }

    fun onPasswordVisibleClicked() {
        passwordVisible.set(!passwordVisible.get())
    }

    fun onValidateClicked() {
        // Length is the only check here: "abc12" (5 characters) only shows the alert, while
        // "abc123" (6) hides it and sends the request.
        if (password.length < 6) {
            alertVisible.set(true)
        } else {
            alertVisible.set(false)
            requestResetPassword(password)
        }
    }

    fun onContactUsClicked() {
        _contactEvent.value = Event(Unit)
    }

    /**
     * The coroutine runs on the main dispatcher, so the flag and the LiveData values are set
     * directly from it.
     */
    private fun requestResetPassword(password: String) = scope.launch {
        loadingState.set(true)
        when (val result = resetPassword(
                email = email,
                request = ResetPasswordRequest(password, token)
        )) {
            is Result.Success -> _passwordSuccessEvent.value = Event(Unit)
            is Result.Error -> _passwordErrorEvent.value = Event(result)
        }
        // Reached after either outcome, so the loading flag clears on both success and error.
        loadingState.set(false)
    }
}

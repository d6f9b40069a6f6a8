/*
 * Keeps the reset-password form, takes the e-mail and token passed in through SavedStateHandle,
 * and submits them with the new password to SetNewPasswordUseCase. doReset sends a request only
 * when the form validates. A success is published as a one-shot event on resetPasswordEvent, and
 * errors go to the base class's handleError.
 */
package com.calberio.authentication.ui.password

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.calberio.authentication.domain.password.SetNewPasswordUseCase
import com.calberio.authentication.ui.common.BaseViewModel
import com.calberio.core.domain.contacts.DisplayContactsPickerUseCase
import com.calberio.core.util.coroutines.task
import com.calberio.sdk.result.Event

class ResetPasswordViewModel(
    private val handle: SavedStateHandle,
    private val reset: SetNewPasswordUseCase,
    res: Resources,
    val displayContacts: DisplayContactsPickerUseCase,
) :
    BaseViewModel() {
    val form: ResetPasswordForm = ResetPasswordForm(res)

    companion object {
        const val EMAIL_ARGS = "PASSWORD_REQUEST_EMAIL"
        const val TOKEN_ARGS = "PASSWORD_REQUEST_TOKEN"
        const val PASSWORD_RESET_TOKEN_INVALID = "PASSWORD_RESET_TOKEN_INVALID"
        const val PASSWORD_INVALID = "PASSWORD_INVALID"
    }

    private val _resetPasswordEvent = MutableLiveData<Event<Unit>>()
    val resetPasswordEvent: LiveData<Event<Unit>> = _resetPasswordEvent

    private val _launchContact = MutableLiveData<Event<String>>()
    val launchContact: LiveData<Event<String>> = _launchContact

    /**
     * Both values are read on first use, and a missing argument becomes an empty string instead of
     * null.
     */
    private val email: String by lazy { handle.get<String>(EMAIL_ARGS).orEmpty() }
    private val token: String by lazy { handle.get<String>(TOKEN_ARGS).orEmpty() }

    fun doReset() {
        // An invalid form stops here, so no request is started and no event is emitted.
        if (!form.validate()) return
        viewModelScope.task<Unit> {
            request { reset.execute(email, form.password.value!!, token) }

            // The event carries no data; observers react only to the fact that it fired.
            success { _resetPasswordEvent.value = Event(Unit) }

            error { handleError(it) }
        }
    }
}

/*
 * Runs the password change by validating ChangePasswordForm, sending it through
 * ChangePasswordUseCase while _loading is set, and emitting passwordChangedEvent on success so the
 * fragment can close.
 */
package com.calberio.authentication.ui.profile.password

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.authentication.domain.profile.ChangePasswordUseCase
import com.calberio.authentication.ui.common.BaseViewModel
import com.calberio.core.util.coroutines.task
import com.calberio.sdk.result.Event

class UpdatePasswordViewModel(
    private val changePassword: ChangePasswordUseCase,
    res: Resources
) : BaseViewModel() {
    val form = ChangePasswordForm(res)
    private val _passwordChangedEvent = MutableLiveData<Event<Unit>>()
    val passwordChangedEvent: LiveData<Event<Unit>>
        get() = _passwordChangedEvent

    fun change() {
        // A failed check leaves the field errors set by the form and sends no request.
        if(!form.validate()) return

        viewModelScope.task(loading = _loading) {
            request {
                changePassword(form)
            }
            success {
                _passwordChangedEvent.value = Event.from(Unit)
            }
            error {
                // Failures are rethrown rather than handled here.
                throw it.exception
            }
        }
    }
}

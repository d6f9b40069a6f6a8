/*
 * Drives the forgotten-password screen: the e-mail field (filled with the e-mail of the last
 * sign-in) and the request of the reset link, which the user service e-mails. The screen learns
 * that the link was sent (linkSentEvent, with the address) or shows the refusal under the form.
 */
package com.calberio.authentication.ui.password.linkreset

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.authentication.R
import com.calberio.authentication.domain.password.ResetPasswordUseCase
import com.calberio.authentication.ui.common.BaseViewModel
import com.calberio.authentication.ui.common.views.FormItem
import com.calberio.core.util.coroutines.task
import com.calberio.repository.core.data.token.LegacyTokenRemoteDataSource
import com.calberio.sdk.result.Event

class ResetPasswordLinkViewModel(
    private val resetPassword: ResetPasswordUseCase,
    preferences: SharedPreferences,
) : BaseViewModel() {

    val email = FormItem(
        regex = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"),
        error = com.calberio.core.R.string.error_invalid_email,
        hint = com.calberio.core.R.string.prompt_email,
    ).apply { data = preferences.getString(LegacyTokenRemoteDataSource.lastLoginKey, null).orEmpty() }

    private val _linkSentEvent = MutableLiveData<Event<String>>()
    val linkSentEvent: LiveData<Event<String>> get() = _linkSentEvent

    /** Asks for the reset link of the form's e-mail, once it is a valid address. */
    fun sendLink() {
        hideError()
        if (!email.validate()) return
        val address = email.data.trim()
        setIsWorking(R.string.authentication_reset_link_waiting)
        viewModelScope.task(loading = _loading) {
            request { resetPassword(address) }
            success { _linkSentEvent.value = Event(address) }
            error { handleError(it) }
        }
    }
}

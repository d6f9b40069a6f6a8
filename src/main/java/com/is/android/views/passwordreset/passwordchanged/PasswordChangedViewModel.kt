/*
 * Backs the confirmation shown once a password has been reset. Its layout's connect button calls
 * onConnectClicked, which emits connectAction once, and the fragment then opens the login screen.
 */
package com.`is`.android.views.passwordreset.passwordchanged

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.sdk.result.Event

class PasswordChangedViewModel : ViewModel() {

    private val _connectAction: MutableLiveData<Event<Unit>> = MutableLiveData()
    val connectAction: LiveData<Event<Unit>> get() = _connectAction

    fun onConnectClicked() {
        _connectAction.value = Event(Unit)
    }
}

/*
 * The base of the account screens' view models: the loading flag that their requests hold while
 * they run (the screens show the waiting view with workingText meanwhile, setIsWorking changes it),
 * and the last error, which handleError or setError (a message resource) turn into the
 * AuthenticationError the form shows; hideError clears it.
 */
package com.calberio.authentication.ui.common

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.authentication.R
import com.calberio.core.utilities.result.Result

abstract class BaseViewModel : ViewModel() {

    protected val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> get() = _loading

    protected val _workingText = MutableLiveData(R.string.authentication_login_waiting)
    val workingText: LiveData<Int> get() = _workingText

    protected val _errorMessage = MutableLiveData<AuthenticationError?>()
    val errorMessage: LiveData<AuthenticationError?> get() = _errorMessage

    /** Shows the message (a string resource; the generic error by default) under the form. */
    fun setError(@StringRes message: Int = R.string.authentication_generic_error) {
        _loading.value = false
        _errorMessage.value = AuthenticationError(messageRes = message)
    }

    fun hideError() {
        _errorMessage.value = null
    }

    /** The text the waiting view shows while the next request runs. */
    fun setIsWorking(@StringRes text: Int) {
        _workingText.value = text
    }

    /** Shows the error of a request; the loading flag is released. */
    open fun handleError(error: Result.Error) {
        _loading.value = false
        _errorMessage.value = AuthenticationError(error.localizedMessage, error.code, error.type)
    }
}

/*
 * The two fields of the reset-password screen, bound both ways to its text fields: the new
 * password, which must follow the network's password rule, and its confirmation, which must be
 * the same. validate sets each field's error message (a string resource, null when none) and says
 * whether the form can be sent.
 */
package com.calberio.authentication.ui.password

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import com.calberio.authentication.common.AuthenticationRegx
import com.calberio.core.R

class ResetPasswordForm(private val res: Resources) {
    val password = MutableLiveData("")
    val confirmPassword = MutableLiveData("")
    val passwordError = MutableLiveData<Int?>(null)
    val confirmPasswordError = MutableLiveData<Int?>(null)

    fun validate(): Boolean {
        val value = password.value.orEmpty()
        passwordError.value = when {
            value.isEmpty() -> R.string.error_field_required
            !AuthenticationRegx.getPasswordRegex(res).toRegex().matches(value) -> R.string.signup_password_min_char_error
            else -> null
        }
        confirmPasswordError.value =
            if (passwordError.value == null && confirmPassword.value != value) R.string.signup_password_confirm_different else null
        return passwordError.value == null && confirmPasswordError.value == null
    }
}

/*
 * Holds the three password fields of the change-password screen and checks them together.
 * newPassword and confirmPassword share the same password rule, read from resources.
 */
package com.calberio.authentication.ui.profile.password

import android.content.res.Resources
import com.calberio.authentication.common.AuthenticationRegx
import com.calberio.authentication.ui.common.views.FormItem
import com.calberio.core.R

class ChangePasswordForm(res: Resources) {
    val oldPassword = FormItem(
        error = R.string.signup_password_min_char_error,
        hint = R.string.old_password
    )

    val newPassword = FormItem(
        regex = AuthenticationRegx.getPasswordRegex(res).toRegex(),
        error = R.string.signup_password_min_char_error,
        hint = R.string.password_data_error
    )

    val confirmPassword = FormItem(
        regex = AuthenticationRegx.getPasswordRegex(res).toRegex(),
        error = R.string.signup_password_min_char_error,
        hint = R.string.confirm_new_password
    )

    fun validate(): Boolean {
        // The && chain stops at the first failing field, so later fields are not checked on that
        // pass.
        if (oldPassword.validate()
            && newPassword.validate()
            && confirmPassword.validate()) {
            // Both fields can pass the rule yet differ, for example abc12345 and abc12346. In that
            // case the mismatch error goes on confirmPassword and the form is invalid.
            return if (newPassword.data == confirmPassword.data) {
                true
            }
            else {
                confirmPassword.hasError.set(R.string.signup_password_confirm_different)
                false
            }
        }
        return false
    }
}

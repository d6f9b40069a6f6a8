/*
 * The fields of the account creation, checked step by step: the e-mail (VALIDATE, with the e-mail
 * validation) or the phone (with the SMS validation), the 6-digit code (CODE), the names, the
 * birth date and phone when required, and the password following the network's rule (PROFILE).
 * Other steps have nothing to check.
 */
package com.calberio.authentication.ui.register

import android.content.res.Resources
import com.calberio.authentication.R
import com.calberio.authentication.common.AuthenticationRegx
import com.calberio.authentication.data.register.profile.AdditionalUserFields
import com.calberio.authentication.ui.common.views.DateFormItem
import com.calberio.authentication.ui.common.views.FormItem
import com.calberio.authentication.ui.common.views.PhoneFormItem
import com.calberio.authentication.ui.common.views.ValidationMode

class RegisterUserForm(
    private val mode: ValidationMode,
    res: Resources,
    requiredFields: List<AdditionalUserFields>,
) {
    val email = FormItem(
        regex = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"),
        error = com.calberio.core.R.string.error_invalid_email,
        hint = com.calberio.core.R.string.prompt_email,
    )
    val phone = PhoneFormItem(required = mode == ValidationMode.PHONE || AdditionalUserFields.PHONE in requiredFields)
    val code = FormItem(regex = Regex("^[0-9]{6}$"), error = R.string.auth_validation_code_error, hint = R.string.auth_validation_code_hint)
    val firstName = FormItem(hint = com.calberio.core.R.string.firstname)
    val lastName = FormItem(hint = com.calberio.core.R.string.lastname)
    val birthdate = DateFormItem(required = AdditionalUserFields.BIRTHDATE in requiredFields, hint = R.string.auth_birthdate_hint)
    val password = FormItem(
        regex = AuthenticationRegx.getPasswordRegex(res).toRegex(),
        error = com.calberio.core.R.string.signup_password_min_char_error,
        hint = R.string.auth_password_hint,
    )

    /** Checks every field of the step (all of them, so each shows its error). */
    fun validate(step: RegistrationStep): Boolean = when (step) {
        RegistrationStep.VALIDATE -> if (mode == ValidationMode.EMAIL) email.validate() else phone.validate()
        RegistrationStep.CODE -> code.validate()
        RegistrationStep.PROFILE -> listOf(
            if (mode == ValidationMode.PHONE) email.validate() else phone.validate(),
            firstName.validate(), lastName.validate(), birthdate.validate(), password.validate()
        ).all { it }
        else -> true
    }
}

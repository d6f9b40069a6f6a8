/*
 * The fields of the edit-profile screen: e-mail, names, and the phone and birth date where the
 * network adds them to its account forms (registration_fields). fill puts a user's values in, the
 * account's birth date too; validate checks every shown field, so each shows its own error.
 */
package com.calberio.authentication.ui.profile.edit

import android.content.Context
import com.calberio.authentication.R
import com.calberio.authentication.data.register.profile.AdditionalUserFields
import com.calberio.authentication.domain.profile.EditProfileUseCase
import com.calberio.authentication.ui.common.views.DateFormItem
import com.calberio.authentication.ui.common.views.FormItem
import com.calberio.authentication.ui.common.views.PhoneFormItem
import com.calberio.model.authentication.data.user.UserInfo
import java.text.SimpleDateFormat
import java.util.Locale

class EditProfileForm(private val additionalFields: List<AdditionalUserFields>, context: Context) {

    private val requiredFields: List<AdditionalUserFields> =
        context.resources.getStringArray(R.array.required_registration_fields)
            .mapNotNull { name -> AdditionalUserFields.values().firstOrNull { it.name == name } }

    val email = FormItem(
        regex = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"),
        error = com.calberio.core.R.string.error_invalid_email,
        hint = com.calberio.core.R.string.prompt_email,
    )
    val firstName = FormItem(hint = com.calberio.core.R.string.firstname)
    val lastName = FormItem(hint = com.calberio.core.R.string.lastname)
    val phone = PhoneFormItem(required = AdditionalUserFields.PHONE in requiredFields)
    val birthdate = DateFormItem(required = AdditionalUserFields.BIRTHDATE in requiredFields, hint = R.string.auth_birthdate_hint)

    /** Puts the user's values in the fields; no user leaves them as they are. */
    fun fill(user: UserInfo.Default?) {
        user ?: return
        email.data = user.email
        firstName.data = user.firstName.orEmpty()
        lastName.data = user.lastName.orEmpty()
        phone.data = user.phone.orEmpty()
        birthdate.date = user.birthdate?.let { runCatching { SimpleDateFormat(EditProfileUseCase.BIRTHDATE_FORMAT, Locale.US).parse(it) }.getOrNull() }
    }

    fun validate(): Boolean = listOfNotNull(
        email.validate(),
        firstName.validate(),
        lastName.validate(),
        // An optional phone not given passes, as FormItem lets an optional field pass.
        if (AdditionalUserFields.PHONE in additionalFields && (phone.isRequired || phone.data.isNotEmpty())) phone.validate() else null,
        if (AdditionalUserFields.BIRTHDATE in additionalFields) birthdate.validate() else null,
    ).all { it }
}

/*
 * Sends the edited profile (e-mail, phone, names, birth date as dd-MM-yyyy) to the account; the
 * account the service answers is kept.
 */
package com.calberio.authentication.domain.profile

import com.calberio.authentication.ui.profile.edit.EditProfileForm
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository
import java.text.SimpleDateFormat
import java.util.Locale

class EditProfileUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(form: EditProfileForm): Result<Unit> = repository.editProfile(
        email = form.email.data.trim(),
        phone = form.phone.data.trim(),
        firstName = form.firstName.data.trim(),
        lastName = form.lastName.data.trim(),
        birthdate = form.birthdate.date?.let { SimpleDateFormat(BIRTHDATE_FORMAT, Locale.US).format(it) }.orEmpty(),
    )

    companion object {
        const val BIRTHDATE_FORMAT = "dd-MM-yyyy"
    }
}

/*
 * Changes the signed-in user's password with the change-password form: the current password and
 * the new one are sent to the user service, which refuses a wrong current password.
 */
package com.calberio.authentication.domain.profile

import com.calberio.authentication.ui.profile.password.ChangePasswordForm
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository

class ChangePasswordUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(form: ChangePasswordForm): Result<Unit> =
        repository.changePassword(oldPassword = form.oldPassword.data, newPassword = form.newPassword.data)
}

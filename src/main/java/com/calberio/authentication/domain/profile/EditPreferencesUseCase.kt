/*
 * Saves the user's account preferences: ride sharing with smokers, notifications by SMS and by
 * e-mail.
 */
package com.calberio.authentication.domain.profile

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository

class EditPreferencesUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(acceptSmokers: Boolean, smsNotification: Boolean, emailNotification: Boolean): Result<Unit> =
        repository.updatePreferences(acceptSmokers, smsNotification, emailNotification)
}

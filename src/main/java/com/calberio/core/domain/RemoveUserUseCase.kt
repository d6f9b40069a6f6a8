/*
 * Clears stored user and ride-sharing user data, logging instead of rethrowing any exception. If
 * clearing the user fails, the ride-sharing data is left in place.
 */
package com.calberio.core.domain

import com.calberio.log.Timber
import com.calberio.sdk.feature.auth.UserRepository
import com.`is`.android.sharedextensions.clear

class RemoveUserUseCase(val repository: UserRepository) {
    suspend operator fun invoke() {
        try {
            repository.user.clear()
            repository.userRideSharing.clear()
        } catch (e: Exception) {
            Timber.w(e)
        }
    }
}

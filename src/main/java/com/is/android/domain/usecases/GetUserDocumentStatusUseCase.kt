/*
 * Reads where the check of the user's identity document stands, for the legacy user screens.
 */
package com.`is`.android.domain.usecases

import com.`is`.android.data.user.model.StatusKyc
import com.`is`.android.views.user.profile.UserProfileRepository

class GetUserDocumentStatusUseCase(private val repository: UserProfileRepository) {
    suspend operator fun invoke(): StatusKyc = repository.getDocumentStatus()
}

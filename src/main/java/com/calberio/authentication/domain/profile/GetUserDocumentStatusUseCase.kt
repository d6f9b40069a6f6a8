/*
 * Reads where the check of the user's identity documents stands (in validation, validated,
 * refused, or none sent yet); a failed read throws its error, which the screen's task reports.
 */
package com.calberio.authentication.domain.profile

import com.calberio.core.utilities.result.getOrThrow
import com.calberio.model.authentication.data.profile.UserDocumentStatus
import com.calberio.sdk.feature.auth.UserRepository

class GetUserDocumentStatusUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(): UserDocumentStatus = repository.getUserDocumentStatus().getOrThrow()
}

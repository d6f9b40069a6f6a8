/*
 * Saves the form's fields into an existing ticketing profile.
 */
package com.calberio.android.eticketing.domain.profile

import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.request.TicketingProfileRequest
import com.calberio.core.utilities.result.Result

class UpdateTicketingProfileUseCase(private val repository: TicketRepository) {
    /**
     * profileId names the profile to overwrite; the repository's Result comes back unchanged, so a
     * failure reaches the caller as an Error instead of being thrown.
     */
    suspend operator fun invoke(profileId: Long, request: TicketingProfileRequest): Result<Unit> = repository.updateProfile(profileId, request)
}

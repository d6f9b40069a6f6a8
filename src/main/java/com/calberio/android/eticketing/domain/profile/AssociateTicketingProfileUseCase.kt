/*
 * Links a travel support (card) to the profile the form names; the service creates the
 * profile when the account has none by that name.
 */
package com.calberio.android.eticketing.domain.profile

import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.request.TicketingProfileRequest
import com.calberio.core.utilities.result.Result

class AssociateTicketingProfileUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(supportId: String, request: TicketingProfileRequest): Result<Unit> = repository.associateProfile(supportId, request)
}

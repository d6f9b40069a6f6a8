/*
 * Creates a new ticketing profile (card holder) for the account from the form's fields.
 */
package com.calberio.android.eticketing.domain.profile

import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.request.TicketingProfileRequest
import com.calberio.core.utilities.result.Result

class CreateTicketingProfileUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(request: TicketingProfileRequest): Result<Unit> = repository.createProfile(request)
}

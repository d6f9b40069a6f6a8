/*
 * The id of the ticketing user enrolled on this device, null when none.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.repositories.TicketRepository

class GetEnrolledUserIdUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(): Int? = repository.getEnrolledUserId()
}

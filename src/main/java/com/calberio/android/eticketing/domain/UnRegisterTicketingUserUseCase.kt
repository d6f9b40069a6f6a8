/*
 * Forgets the account's ticketing enrolment and its chosen profile (at sign-out).
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.repositories.TicketRepository

class UnRegisterTicketingUserUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke() = repository.unregister()
}

/*
 * Prepares ticketing at start: reads the service's options, so the service state is known before a
 * ticketing screen opens.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.repositories.TicketRepository

class InitEticketingUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(): Boolean = repository.getServiceStatus().isSuccess
}

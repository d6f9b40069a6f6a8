/*
 * Whether the signed-in account is enrolled at the ticketing service, as the service last said.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.TicketingUserStatus
import com.calberio.android.eticketing.repositories.TicketRepository

class GetAuthenticationUseCase(private val repository: TicketRepository) {
    operator fun invoke(): Boolean = repository.userStatus.value == TicketingUserStatus.ENROLLED
}

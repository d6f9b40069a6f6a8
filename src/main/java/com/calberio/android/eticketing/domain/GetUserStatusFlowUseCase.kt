/*
 * The account's ticketing enrolment status, as a flow that changes when the account is enrolled
 * or forgotten.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.TicketingUserStatus
import com.calberio.android.eticketing.repositories.TicketRepository
import kotlinx.coroutines.flow.StateFlow

class GetUserStatusFlowUseCase(private val ticketRepository: TicketRepository) {
    operator fun invoke(): StateFlow<TicketingUserStatus> = ticketRepository.userStatus
}

/*
 * Reads the network's ticketing options and tells the service's state: UP when ticketing is
 * active, DOWN when it is not or the service fails, NO_CONNECTION when it cannot be reached, and
 * NEED_USER_CONNECTION when it asks for a signed-in user (401). The options read go with the
 * state (the catalogue's filters and web catalogue), none when they could not be read.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.ServiceStatus
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.result.NetworkCallException

class GetServiceStatusUseCase(private val repository: TicketRepository) {
    internal suspend operator fun invoke(): Pair<EticketStatus, ServiceStatus?> =
        when (val answer = repository.getServiceStatus()) {
            is Result.Success -> (if (answer.data.ticketingActive) EticketStatus.UP else EticketStatus.DOWN) to answer.data
            is Result.Error -> when {
                answer.exception is NetworkCallException -> EticketStatus.NO_CONNECTION
                answer.code == 401 -> EticketStatus.NEED_USER_CONNECTION
                else -> EticketStatus.DOWN
            } to null
        }
}

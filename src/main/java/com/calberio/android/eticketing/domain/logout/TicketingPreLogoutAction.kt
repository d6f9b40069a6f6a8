/*
 * Run before the account signs out: the ticketing data of the account (enrolment, chosen profile,
 * contracts, validations, profiles) is dropped from the device.
 */
package com.calberio.android.eticketing.domain.logout

import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.authentication.domain.logout.PreLogoutAction

class TicketingPreLogoutAction(private val repository: TicketRepository) : PreLogoutAction {
    override suspend fun invoke() = repository.unregister()
}

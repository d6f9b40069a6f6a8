/*
 * Tells whether an account is signed in to the app.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.repositories.TicketRepository

class IsUserConnectedUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(): Boolean = repository.isUserConnected()
}

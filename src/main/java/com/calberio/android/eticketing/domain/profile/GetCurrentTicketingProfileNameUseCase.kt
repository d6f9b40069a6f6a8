/*
 * The name of the profile the wallet uses, as a flow; null while none is chosen.
 */
package com.calberio.android.eticketing.domain.profile

import com.calberio.android.eticketing.repositories.TicketRepository
import kotlinx.coroutines.flow.Flow

class GetCurrentTicketingProfileNameUseCase(private val repository: TicketRepository) {
    operator fun invoke(): Flow<String?> = repository.currentProfileName
}

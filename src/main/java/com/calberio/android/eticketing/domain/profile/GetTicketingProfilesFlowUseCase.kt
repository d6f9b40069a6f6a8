/*
 * The account's ticketing profiles, then again each time the chosen profile changes.
 */
package com.calberio.android.eticketing.domain.profile

import com.calberio.android.eticketing.data.profile.TicketingProfileChooseItem
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class GetTicketingProfilesFlowUseCase(
    private val repository: TicketRepository,
    private val dispatchers: CoroutinesDispatcherProvider,
) {
    /**
     * The name itself is ignored: each value of currentProfileName starts a fresh list request
     * through a new GetTicketingProfileListUseCase, so the checked mark follows the chosen
     * profile; flowOn moves the name flow and the mapping onto the IO dispatcher.
     */
    operator fun invoke(): Flow<Result<List<TicketingProfileChooseItem>>> =
        repository.currentProfileName.map { GetTicketingProfileListUseCase(repository, dispatchers)() }.flowOn(dispatchers.io)
}

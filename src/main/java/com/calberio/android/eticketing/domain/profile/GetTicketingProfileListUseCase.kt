/*
 * Lists the account's ticketing profiles for the chooser, the one the wallet uses marked checked;
 * the request runs on the IO dispatcher.
 */
package com.calberio.android.eticketing.domain.profile

import com.calberio.android.eticketing.data.profile.TicketingProfileChooseItem
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import kotlinx.coroutines.withContext

class GetTicketingProfileListUseCase(
    private val repository: TicketRepository,
    private val dispatchers: CoroutinesDispatcherProvider,
) {
    /**
     * Both the profile request and the read of the current profile id run on the IO dispatcher.
     */
    suspend operator fun invoke(): Result<List<TicketingProfileChooseItem>> = withContext(dispatchers.io) {
        // A failed request is returned unchanged, without reading the current profile.
        when (val answer = repository.getProfiles()) {
            is Result.Error -> answer
            is Result.Success -> {
                // Read once, after the list arrives, so every item is compared with the same id.
                val current = repository.currentProfileId
                // Only a profile whose id equals it is checked: ids 4 and 7 with current 7 give 4
                // unchecked and 7 checked; when no listed id matches, none is checked.
                Result.Success(answer.data.map { p ->
                    TicketingProfileChooseItem(
                        id = p.id, supportId = p.supportId, firstName = p.firstName, lastName = p.lastName,
                        email = p.email, birthdate = p.birthdate, phone = p.phone, isEditable = p.isEditable,
                        checked = p.id == current,
                    )
                })
            }
        }
    }
}

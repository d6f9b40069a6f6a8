/*
 * The cards of the user's profile screen, one per card source in their order: each source loads
 * its card and the ones that could be loaded are emitted as they come; a source that fails (no
 * user, no ticketing profile) is left out.
 */
package com.calberio.authentication.domain.profile

import com.calberio.authentication.ui.profile.ProfileCardDelegate
import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.profile.ProfileCard
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetProfilesUseCase(private val delegates: List<ProfileCardDelegate>) {
    operator fun invoke(): Flow<ProfileCard> = flow {
        delegates.sortedBy { it.order() }.forEach { delegate ->
            val card = delegate.getAdapterItems()
            if (card is Result.Success) emit(card.data)
        }
    }
}

/*
 * Makes the given profile the one whose tickets the wallet shows.
 */
package com.calberio.android.eticketing.domain.profile

import com.calberio.android.eticketing.data.TicketingProfile
import com.calberio.android.eticketing.data.profile.TicketingProfileChooseItem
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result

class ChooseNewProfileUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(profile: TicketingProfileChooseItem): Result<Unit> {
        // Every field of the chooser item except checked is copied, and the wallet's profile is
        // replaced by this one.
        repository.saveCurrentProfile(
            TicketingProfile(
                id = profile.id, supportId = profile.supportId, firstName = profile.firstName,
                lastName = profile.lastName, email = profile.email, birthdate = profile.birthdate,
                phone = profile.phone, isEditable = profile.isEditable,
            )
        )
        // Success is returned whenever saveCurrentProfile returns without throwing; an exception
        // it throws reaches the caller instead of becoming an Error.
        return Result.Success(Unit)
    }
}

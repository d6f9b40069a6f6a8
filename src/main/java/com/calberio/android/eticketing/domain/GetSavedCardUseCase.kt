/*
 * The account's saved payment cards; a failure is thrown to the caller's error path.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.ui.resumes.FormCard
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.getOrThrow

class GetSavedCardUseCase(private val repository: TicketRepository) {
    /**
     * Cards without an id are dropped rather than failing the list, so the list may be shorter
     * than the answer. knownDigits falls back to lastTwoDigits, then to an empty string, as
     * expiration date and scheme do.
     */
    suspend operator fun invoke(): List<FormCard> =
        repository.getSavedCards().getOrThrow().mapNotNull { card ->
            FormCard(
                id = card.id ?: return@mapNotNull null,
                knownDigits = card.knownDigits ?: card.lastTwoDigits.orEmpty(),
                expirationDate = card.expirationDate.orEmpty(),
                scheme = card.scheme.orEmpty(),
            )
        }
}

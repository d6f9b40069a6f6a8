/*
 * Asks the service to review the documents sent for a sub-network.
 */
package com.calberio.android.eticketing.domain.evidences

import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result

class UploadEvidenceListUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(subNetworkId: String?): Result<Unit> = repository.submitEvidences(subNetworkId)
}

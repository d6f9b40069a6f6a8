/*
 * The supporting documents the user sent for a sub-network, with their review status.
 */
package com.calberio.android.eticketing.domain.evidences

import com.calberio.android.eticketing.data.evidences.EvidenceItem
import com.calberio.android.eticketing.data.evidences.toEvidenceItems
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map

class GetEvidencesUseCase(private val repository: TicketRepository) {
    /**
     * subNetworkId may be null and is passed on as is, as is refresh; the evidences read are
     * turned into UploadedEvidenceItem rows by toEvidenceItems inside the mapped result, so the
     * caller still gets a Result to check.
     */
    suspend operator fun invoke(subNetworkId: String?, refresh: Boolean): Result<List<EvidenceItem.UploadedEvidenceItem>> =
        repository.getEvidences(subNetworkId, refresh).map { it.toEvidenceItems() }
}

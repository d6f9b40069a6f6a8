/*
 * Sends one supporting document (a photo or a PDF) of the given type, for a product.
 */
package com.calberio.android.eticketing.domain.evidences

import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result
import java.io.File

class UploadEvidenceUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(typeId: String, productId: String?, name: String, description: String, file: File, mimeType: String): Result<Unit> =
        repository.uploadEvidence(typeId, productId, name, description, file, mimeType)
}

/*
 * Downloads one invoice (its PDF) into the app's cache and gives the file; a failure is thrown to
 * the caller's error path.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.getOrThrow
import java.io.File

class DownloadInvoiceUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(invoiceId: String): File = repository.downloadInvoice(invoiceId).getOrThrow()
}

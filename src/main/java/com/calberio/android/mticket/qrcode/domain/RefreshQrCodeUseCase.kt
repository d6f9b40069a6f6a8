/*
 * Asks the ticketing service for the current code of a running validation's proof (the code
 * changes while the validation runs).
 */
package com.calberio.android.mticket.qrcode.domain

import com.calberio.android.eticketing.data.RefreshQrCodeResponse
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result

class RefreshQrCodeUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(validationId: String): Result<RefreshQrCodeResponse> = repository.refreshQrCode(validationId)
}

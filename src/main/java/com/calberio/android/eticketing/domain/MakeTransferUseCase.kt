/*
 * Validates a correspondence (transfer) on a contract in use; the service counts it as a
 * transfer of the running validation. The answer tells whether it was made online.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.ValidationData
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result

class MakeTransferUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(data: ValidationData, enableOffline: Boolean): Result<Boolean> =
        repository.validate(data, enableOffline)
}

/*
 * Validates (punches) a contract: online at the service, or, when allowed and without the network,
 * kept on the device. The answer tells whether the validation was made online.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.ValidationData
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result

class ValidateContractUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(data: ValidationData, enableOffline: Boolean): Result<Boolean> =
        repository.validate(data, enableOffline)
}

/*
 * One contract of the wallet as the details screen shows it, read again from the service.
 */
package com.calberio.android.eticketing.domain.contracts

import com.calberio.android.eticketing.data.porfolio.PortfolioItem
import com.calberio.android.eticketing.data.porfolio.toPortfolioItem
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map

class GetContractUseCase(private val repository: TicketRepository) {
    suspend operator fun invoke(contractId: String): Result<PortfolioItem> =
        repository.getContract(contractId).map { it.toPortfolioItem() }
}

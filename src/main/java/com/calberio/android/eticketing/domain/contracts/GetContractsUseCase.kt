/*
 * The portfolio: the wallet's contracts as the validation screens show them (grouped as the
 * network's setting says), read again from the service when asked.
 */
package com.calberio.android.eticketing.domain.contracts

import android.content.res.Resources
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.groupItems
import com.calberio.android.eticketing.data.porfolio.PortfolioItem
import com.calberio.android.eticketing.data.porfolio.toPortfolioItem
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map

class GetContractsUseCase(private val resources: Resources, private val repository: TicketRepository) {
    suspend operator fun invoke(refresh: Boolean): Result<List<PortfolioItem>> =
        repository.getContracts(refresh).map { contracts ->
            contracts.groupItems(resources.getBoolean(R.bool.eticketing_portfolio_contract_grouping)).map { it.toPortfolioItem() }
        }
}

/*
 * The wallet's cards: the contracts (merged as the legacy grouping does when useLegacyMerging),
 * each as in use, locked, usable or consumed.
 */
package com.calberio.android.eticketing.domain.contracts

import com.calberio.android.eticketing.data.contract.WalletContractItem
import com.calberio.android.eticketing.data.contract.toWalletContractItem
import com.calberio.android.eticketing.data.groupItems
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map

class GetWalletContractsUseCase(private val useLegacyMerging: Boolean, private val ticketRepository: TicketRepository) {
    suspend operator fun invoke(refresh: Boolean): Result<List<WalletContractItem>> =
        ticketRepository.getContracts(refresh).map { contracts ->
            contracts.groupItems(useLegacyMerging).map { it.toWalletContractItem() }
        }
}

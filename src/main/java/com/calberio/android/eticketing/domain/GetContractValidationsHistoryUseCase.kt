/*
 * The validations of one contract as list rows: a header per day, then that day's validations.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.ui.histories.HistoryItem
import com.calberio.android.eticketing.ui.histories.toHistoryItem
import com.calberio.android.eticketing.util.toMidnight
import com.calberio.core.utilities.result.getOrThrow

/**
 * Needs getContractValidations to succeed; a failure is thrown to the caller.
 */
class GetContractValidationsHistoryUseCase(private val repository: TicketRepository) {
    data class Params(val contractId: String)

    /**
     * Sorting newest first before groupBy matters because groupBy keeps first-seen order:
     * validations at 18:00 and 08:00 on the 5th and 20:00 on the 4th give Header(5th), 18:00,
     * 08:00, Header(4th), 20:00.
     */
    suspend operator fun invoke(params: Params): List<HistoryItem> =
        repository.getContractValidations(params.contractId).getOrThrow()
            .sortedByDescending { it.validationTimestamp }
            .groupBy { it.validationTimestamp.toMidnight() }
            .flatMap { (day, validations) -> listOf(HistoryItem.Header(day)) + validations.map { it.toHistoryItem() } }
}

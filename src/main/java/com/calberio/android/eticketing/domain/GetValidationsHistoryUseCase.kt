/*
 * The account's validation history as list rows: a header per day, newest first, then that day's
 * validations.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.ui.histories.HistoryItem
import com.calberio.android.eticketing.ui.histories.toHistoryItem
import com.calberio.android.eticketing.util.toMidnight
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map

class GetValidationsHistoryUseCase(private val repository: TicketRepository) {
    /**
     * Sorting before groupBy matters: groupBy keeps first-seen order, so days come newest first
     * and each day's validations stay newest first. Validations at 18:00 and 09:00 one day and
     * 20:00 the day before give Header(day), 18:00, 09:00, Header(day before), 20:00; an empty
     * list gives no rows.
     */
    suspend operator fun invoke(refresh: Boolean): Result<List<HistoryItem>> =
        repository.getValidationsHistory(refresh).map { list ->
            list.sortedByDescending { it.validationTimestamp }
                .groupBy { it.validationTimestamp.toMidnight() }
                .flatMap { (day, validations) -> listOf(HistoryItem.Header(day)) + validations.map { it.toHistoryItem() } }
        }
}

/*
 * The home panel's rows of tickets in use: a header, then one row per ticket (none at all when no
 * ticket is in use).
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.home.HomeTicket
import com.calberio.android.eticketing.data.home.HomeTicketHeader
import com.calberio.core.domain.GetTicketsUseCase
import com.calberio.core.feature.home.HomeItem
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map

class GetHomeTicketsUseCase(private val getTicketsUseCase: GetTicketsUseCase) {
    suspend operator fun invoke(): Result<List<HomeItem>> =
        getTicketsUseCase().map { tickets ->
            if (tickets.isEmpty()) emptyList()
            else listOf<HomeItem>(HomeTicketHeader) + tickets.groupBy { it.label }.map { (label, same) ->
                HomeTicket(id = same.first().id, label = label, howMany = same.size, qrCode = same.first().qrCode)
            }
        }
}

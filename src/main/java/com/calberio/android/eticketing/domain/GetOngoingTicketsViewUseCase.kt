/*
 * The screen that follows a ticket in use: the ongoing tickets, opened on the given contract
 * (and its token).
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.ui.ongoing.OngoingTicketsFragment
import com.calberio.android.eticketing.util.CONTRACT_TOKEN
import com.calberio.android.eticketing.util.ONGOING_CONTRACT_KEY

class GetOngoingTicketsViewUseCase {
    operator fun invoke(contractId: String, token: String?): OngoingView =
        OngoingView.FragmentOngoing(OngoingTicketsFragment::class.java).apply {
            args.putString(ONGOING_CONTRACT_KEY, contractId)
            args.putString(CONTRACT_TOKEN, token)
        }
}

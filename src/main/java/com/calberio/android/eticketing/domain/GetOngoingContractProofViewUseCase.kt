/*
 * The screen that proves a contract in use to an inspector. This base has no proof screen; the
 * proof module of the network (QR code, or the Torrolix presentation) gives its own.
 */
package com.calberio.android.eticketing.domain

import com.calberio.core.utilities.result.Result

open class GetOngoingContractProofViewUseCase {
    open suspend operator fun invoke(contractId: String): Result<OngoingView> =
        Result.Error(UnsupportedOperationException("no validation proof screen"))
}

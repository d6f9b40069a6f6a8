/*
 * Builds the ongoing-contract proof screen. It fetches the contract's latest validation, then
 * tries to fetch an offline proof for the number of validated units. It packs the product name,
 * id, validity timestamps and QR code into arguments for ValidationProofFragment.
 */
package com.calberio.android.mticket.qrcode.domain

import com.calberio.android.eticketing.data.ValidationHistory
import com.calberio.android.eticketing.domain.GetOngoingContractProofViewUseCase
import com.calberio.android.eticketing.domain.OngoingView
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.mticket.qrcode.ui.ValidationProofFragment
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull

class GetQrCodeOngoingContractProofViewUseCase(private val repo: TicketRepository, private val filterTransfer: Boolean) :
        GetOngoingContractProofViewUseCase() {

    override suspend operator fun invoke(contractId: String): Result<OngoingView> {
        val result = repo.getLatestValidation(contractId, filterTransfer)
        // Any non-Success result becomes one generic exception, so the repository's own error is
        // not passed on.
        if (result !is Result.Success) {
            return Result.Error(Exception("Failed to retrieve contract"))
        }
        val data: ValidationHistory = result.data
        // The offline proof, when available, replaces the stored QR code
        val refreshCode = repo.getOfflineProof(contractId, data.numberOfUnitsValidated).getOrNull()
        return Result.Success(OngoingView.FragmentOngoing(ValidationProofFragment::class.java).apply {
            args.putString("INTENT_PRODUCT_NAME", result.data.productLabel)
            args.putString("INTENT_CONTRACT_ID", result.data.contractValidationId)
            // Dates are stored as epoch milliseconds taken from Date.time, so the receiving screen
            // must rebuild them from longs.
            args.putLong(
                "INTENT_START_VALIDATION",
                result.data.validationTimestamp.time
            )
            args.putLong("INTENT_END_VALIDATION", result.data.endValidityDate.time)
            // getOrNull turns a failed offline-proof lookup into null, and the validation's stored
            // QR code is used instead.
            args.putString("INTENT_QR_CODE", refreshCode?.toString() ?: result.data.qrCode)
        })
    }
}

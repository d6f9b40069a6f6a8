/*
 * Turns validation proof data into a ValidationProofFragment screen, gated by a boolean resource
 * flag. Only History entries are mapped. Their name, contract id, and start and end times in epoch
 * milliseconds go under the same argument keys the ongoing-contract use case fills, and the proof
 * string becomes the QR code.
 */
package com.calberio.android.mticket.qrcode.domain

import android.content.Context

import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.ValidationProofData
import com.calberio.android.eticketing.domain.GetValidationProofViewUseCase
import com.calberio.android.eticketing.domain.OngoingView
import com.calberio.android.mticket.qrcode.ui.ValidationProofFragment
import com.calberio.core.utilities.result.Result

class GetQrCodeValidationProofViewUseCase : GetValidationProofViewUseCase() {

    override suspend fun invoke(validation: ValidationProofData, context: Context): Result<OngoingView> = when {
        // This check comes first, so when the flag is false even History data yields an error.
        !context.resources.getBoolean(R.bool.eticketing_should_show_qr_code) -> {
            Result.error(NotImplementedError())
        }
        validation is ValidationProofData.History -> {
            Result.Success(OngoingView.FragmentOngoing(ValidationProofFragment::class.java).apply {
                args.putString(
                    "INTENT_PRODUCT_NAME",
                    validation.item.name
                )
                args.putString(
                    "INTENT_CONTRACT_ID",
                    validation.item.contractValidationId
                )
                args.putLong(
                    "INTENT_START_VALIDATION",
                    validation.item.time.time
                )
                args.putLong("INTENT_END_VALIDATION", validation.item.end.time)
                args.putString("INTENT_QR_CODE", validation.item.proof)
            })
        }
        else -> {
            // Any ValidationProofData that is not History ends here.
            Result.Error(Exception("Unsupported type"))
        }
    }
}

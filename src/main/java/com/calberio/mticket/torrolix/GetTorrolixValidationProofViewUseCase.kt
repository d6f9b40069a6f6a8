/*
 * Builds the validation-proof view for either a history item or raw validation data. Both kinds
 * resolve to a contract id, and that contract's latest validation is fetched from the repository.
 * On success it returns an activity-based view for TicketPresentationActivity with the control-key
 * map, the QR code as the token, and a reversed flag for SDK auto validations. The control key is
 * passed in at construction rather than looked up per environment. Any other validation kind
 * yields an "Unsupported type" error.
 */
package com.calberio.mticket.torrolix

import android.content.Context

import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.ValidationProofData
import com.calberio.android.eticketing.data.ValidationType
import com.calberio.android.eticketing.domain.GetValidationProofViewUseCase
import com.calberio.android.eticketing.domain.OngoingView
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result

import fr.torrolix.controlui.ui.TicketPresentationActivity

internal class GetTorrolixValidationProofViewUseCase(
    private val repo: TicketRepository,
    private val controlNetworkKey: String?,
) : GetValidationProofViewUseCase() {

    /**
     * History items supply only a contract id, so their validation method stays null and the
     * reversed flag is never set for them.
     */
    override suspend fun invoke(validation: ValidationProofData, context: Context): Result<OngoingView> {
        return when (validation) {
            is ValidationProofData.History -> getLatestValidation(validationContractId = validation.item.contractId, context, controlNetworkKey)
            is ValidationProofData.RawData -> getLatestValidation(
                validationContractId = validation.data.contractId,
                context, controlNetworkKey,
                validationMethod = validation.data.validationType
            )
            else -> Result.Error(Exception("Unsupported type"))
        }
    }

    /**
     * Arguments follow the same layout as the ongoing ticket view: a "control_keys" map from the
     * network id resource to the key, plus "token".
     */
    private suspend fun getLatestValidation(
        validationContractId: String,
        context: Context?,
        controlNetworkKey: String?,
        validationMethod: ValidationType? = null
    ): Result<OngoingView> {
        val latestValidation = repo.getLatestValidation(contractId = validationContractId)
        // Repository errors are returned unchanged.
        return if (latestValidation is Result.Error) {
            latestValidation
        } else {
            val latestValidationData = (latestValidation as Result.Success).data
            val ongoingView = OngoingView.ActivityOngoing(TicketPresentationActivity::class.java)
            ongoingView
                .args
                .putSerializable("control_keys", hashMapOf(
                    context?.getString(R.string.eticketing_provider_control_network_id)
                        to controlNetworkKey
                        )
                )
            ongoingView.args.putString("token", latestValidationData.qrCode)

            // Only AUTO_SDK sets "is_reversed". For any other method, or for null, the argument is
            // left out rather than set to false.
            if (validationMethod == ValidationType.AUTO_SDK) {
                ongoingView.args.putBoolean("is_reversed",true)
            }

            Result.Success(ongoingView)
        }
    }
}

/*
 * Builds the view shown for an ongoing contract. It fetches the contract's latest validation from
 * the repository. On success it returns an activity-based view targeting
 * TicketPresentationActivity, whose arguments hold a control-key map and the validation's QR code
 * as the token. Repository errors pass through unchanged. The control key is picked per build
 * environment, and if it cannot be read or is empty it is stored as null rather than failing the
 * call.
 */
package com.calberio.mticket.torrolix

import android.content.Context

import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.domain.GetOngoingContractProofViewUseCase
import com.calberio.android.eticketing.domain.OngoingView
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.util.getStringByEnv
import com.calberio.core.utilities.result.Result
import com.calberio.repository.core.Secrets

import fr.torrolix.controlui.ui.TicketPresentationActivity

import timber.log.Timber

internal class GetTorrolixOngoingTicketView(
    private val repo: TicketRepository,
    private val context: Context?,
) : GetOngoingContractProofViewUseCase() {

    override suspend fun invoke(contractId: String): Result<OngoingView> {
        val latestValidation = repo.retriveLatestValidation(contractId)
        // An Error is returned as it is, so the caller sees the repository's own failure.
        return if (latestValidation is Result.Error) {
            latestValidation
        } else {
            val latestValidationData = (latestValidation as Result.Success).data
            val ongoingView = OngoingView.ActivityOngoing(TicketPresentationActivity::class.java)
            // The map key is the network id string resource. With a null context, both the key and
            // the value end up null.
            val controlKeys = context?.getString(
                R.string.eticketing_provider_control_network_id
            )
            ongoingView
                .args
                .putSerializable(
                    "control_keys", hashMapOf(
                        controlKeys
                            to runCatching {
                            // runCatching turns any exception thrown while reading the
                            // environment-specific key into a logged failure and a null value, so
                            // missing credentials never stop the view from being built; takeIf
                            // also turns a null or empty key into null.
                            context?.getStringByEnv(
                                dev = Secrets().getSdkTorrolixKeyControlDev(Secrets().javaClass.`package`!!.name),
                                qa = Secrets().getSdkTorrolixKeyControlQa(Secrets().javaClass.`package`!!.name),
                                preprod = Secrets().getSdkTorrolixKeyControlPreprod(Secrets().javaClass.`package`!!.name),
                                prod = Secrets().getSdkTorrolixKeyControl(Secrets().javaClass.`package`!!.name)
                            ).takeIf { !it.isNullOrEmpty() }
                        }.onFailure {
                            Timber.e(
                                it,
                                "Failed to get control network key, missing SdkTorrolixKeyControl credentials properties"
                            )
                        }.getOrNull()
                    )
                )
            // The QR code of the latest validation goes under "token", the same extra name used
            // when the screen is started directly.
            ongoingView.args.putString("token", latestValidationData.qrCode)
            Result.Success(ongoingView)
        }
    }
}

/*
 * The detail page of one contract: its name, description, validity dates, trip, city, support,
 * tickets left and, on the proof page, its code. A usable contract can be validated (or, for a
 * contract in use, a connection taken): the quantity and the validation option are chosen here,
 * then the validation flow runs (a code to scan is asked for when the contract is validated by
 * scanning). Once validated, the screen that asked gets the "contractQRCodeResult" result (the
 * wallet or the ongoing tickets reload) and the proof opens when the network shows one.
 */
package com.calberio.android.eticketing.ui.home

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.components.MTicketError
import com.calberio.android.eticketing.data.ContractValidationOption
import com.calberio.android.eticketing.data.ValidationType
import com.calberio.android.eticketing.ui.home.components.ContractDetailsCity
import com.calberio.android.eticketing.ui.home.components.ContractDetailsDate
import com.calberio.android.eticketing.ui.home.components.ContractDetailsDescription
import com.calberio.android.eticketing.ui.home.components.ContractDetailsOD
import com.calberio.android.eticketing.ui.home.components.ContractDetailsQuantitySelector
import com.calberio.android.eticketing.ui.home.components.ContractDetailsRemainingTickets
import com.calberio.android.eticketing.ui.home.components.ContractDetailsShowQRCode
import com.calberio.android.eticketing.ui.home.components.ContractDetailsSupportId
import com.calberio.android.eticketing.ui.home.components.ContractDetailsValidationOptions
import com.calberio.android.eticketing.util.displayDynamicView
import com.calberio.android.eticketing.util.isOnline
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.design.compose.util.primaryAction
import com.calberio.features.QrCodeData
import com.calberio.features.QrCodeResult
import com.calberio.features.ScanQrCodeContract
import com.calberio.sdk.result.observeEvent
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows one contract from ContractDetailsViewModel and drives its validation as a round trip. The
 * button calls doRequestValidation, and the view model answers through validationState. This
 * screen then either launches the scanner or calls doValidate. A validationSuccess is passed on to
 * validateTicket, and a success in validateTicketState sends the refresh result and closes the
 * screen.
 */
internal class ContractDetailsFragment : ComposeFragment() {

    private val viewModel: ContractDetailsViewModel by viewModel()

    /**
     * Read from the arguments on each access, and false when there are no arguments or no such
     * key; it only decides whether the contract's code is drawn.
     */
    private val isQrCodePage: Boolean
        get() = arguments?.getBoolean(ARG_IS_QR_CODE_PAGE, false) ?: false

    /**
     * Created as a property initializer because activity result launchers must be registered
     * before the fragment is started; the scanner's result is handed to the view model's
     * onScanResult.
     */
    private val scanQrCode = registerForActivityResult(ScanQrCodeContract()) { result: QrCodeResult ->
        viewModel.onScanResult(result)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One event can carry an error, a request and a success together, and they are handled in
        // that order. The toast prefers the error's customMessage and falls back to its string
        // resource.
        viewModel.validationState.observeEvent(viewLifecycleOwner) { state ->
            state.error?.let { error ->
                Toast.makeText(requireContext(), error.customMessage ?: getString(error.message), Toast.LENGTH_LONG).show()
            }
            // A null request asks for nothing, SCAN_QRCODE opens the scanner first, and every
            // other validation type validates at once through doValidate.
            when (state.request) {
                null -> Unit
                ValidationType.SCAN_QRCODE -> scanQrCode.launch(
                    QrCodeData.ValidTicket(
                        title = getString(R.string.ticketing_scan_to_validate),
                        subTitle = getString(R.string.ticketing_scan_to_validate_description),
                        allowHandwritten = resources.getBoolean(R.bool.qrcode_allow_handwritten),
                    )
                )
                else -> viewModel.doValidate()
            }
            // The offline flag comes from a resource boolean, so whether validation may proceed
            // offline is set by the resource configuration, not by this screen.
            state.validationSuccess?.let { data ->
                viewModel.validateTicket(data, enableOffline = resources.getBoolean(R.bool.has_offline_validation))
            }
        }
        // Proofs arrive as one-shot events and are shown with displayDynamicView.
        viewModel.validationProof.observeEvent(viewLifecycleOwner) { displayDynamicView(it) }
        // Collected in the view lifecycle's scope, so collection stops when the view is destroyed
        // and starts again with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.validateTicketState.collect { state ->
                if (state.success != null) {
                    // The result is set before popping, so the screen below receives it as it
                    // comes back; its key and flag are the public constants of the companion.
                    setFragmentResult(RESULT_KEY, bundleOf(RESULT_SHOULD_REFRESH to true))
                    findNavController().popBack()
                }
            }
        }
    }

    @Composable
    override fun SetContent() {
        // Three flows are read here: the contract, the validation progress (its error and loading)
        // and the chosen quantity.
        val state by viewModel.state.collectAsState()
        val validateState by viewModel.validateTicketState.collectAsState()
        val quantity by viewModel.validationQuantity.collectAsState()
        val contract = state.contract
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The branch order matters: a load error wins over everything else, and a null
            // contract without an error means the load is still running.
            when {
                state.error -> Text(stringResource(R.string.mticket_service_not_available_description))
                contract == null -> CircularProgressIndicator()
                else -> {
                    // Keyed on the contract id, so the choice survives recomposition but resets to
                    // the contract's default option when another contract is shown; it is null
                    // when no option is marked default.
                    var option by remember(contract.id) {
                        mutableStateOf<ContractValidationOption?>(contract.validationOptions.firstOrNull { it.default })
                    }
                    Text(contract.name, style = MaterialTheme.typography.h6)
                    if (contract.description.isNotBlank()) ContractDetailsDescription(contract.description)
                    ContractDetailsDate(contract.startDate, contract.expirationDate)
                    // The trip row needs both ends, so a contract with only one of them shows no
                    // trip.
                    if (contract.origin != null && contract.destination != null) ContractDetailsOD(contract.origin, contract.destination)
                    contract.cityName?.let { ContractDetailsCity(it) }
                    contract.supportId?.let { ContractDetailsSupportId(it) }
                    ContractDetailsRemainingTickets(contract.remainingTickets)
                    // Only the proof page shows the code, and only when it is non-blank; the
                    // component reports the brightness to use, which adjustScreenBrightness
                    // applies.
                    if (isQrCodePage && !contract.qrCode.isNullOrBlank()) {
                        ContractDetailsShowQRCode(contract.qrCode, QR_CODE_SIZE) { adjustScreenBrightness(it) }
                    }
                    if (contract.validationOptions.isNotEmpty()) {
                        ContractDetailsValidationOptions(contract.validationOptions.toImmutableList(), option) { option = it }
                    }
                    // Validation is offered only when tickets are left and the contract is
                    // selectable or the view model is in transfer mode. maxProposals caps the
                    // selector at the tickets left, so with 3 left the quantity can go up to 3.
                    if (contract.remainingTickets > 0 && (contract.isSelectable || viewModel.isTransfer)) {
                        ContractDetailsQuantitySelector(
                            quantity = quantity,
                            onQuantityMore = { viewModel.addQuantity() },
                            onQuantityLess = { viewModel.removeQuantity() },
                            maxProposals = contract.remainingTickets,
                        )
                        validateState.error?.let { MTicketError(error = it) }
                        // Disabled while a validation is loading, so one tap cannot send a second
                        // request. The current network state, the contract and the chosen option
                        // (possibly null) go to the view model.
                        Button(
                            onClick = {
                                viewModel.doRequestValidation(requireContext().isOnline(), offlineAllowed = true, contract, option)
                            },
                            enabled = !validateState.loading,
                            modifier = Modifier.fillMaxWidth().primaryAction(),
                        ) {
                            Text(stringResource(R.string.mticket_contract_validate))
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the fragment is not attached to an activity. The attributes are assigned
     * back to the window because changing the returned object alone does not apply them.
     */
    private fun adjustScreenBrightness(value: Float) {
        val window = activity?.window ?: return
        window.attributes = window.attributes.apply { screenBrightness = value }
    }

    companion object {
        const val RESULT_KEY = "contractQRCodeResult"
        const val RESULT_SHOULD_REFRESH = "contractQRCodeShouldRefresh"
        private const val ARG_CONTRACT_ID = "argContractId"
        private const val ARG_IS_TRANSFER = "argIsTransfer"
        private const val ARG_IS_QR_CODE_PAGE = "argIsQrCodePage"
        private const val QR_CODE_SIZE = 600

        /**
         * isTransfer defaults to isQrCodePage. newInstance("c1", isQrCodePage = true) stores both
         * flags as true, while newInstance("c1") stores both as false.
         */
        fun newInstance(contractId: String, isQrCodePage: Boolean = false, isTransfer: Boolean = isQrCodePage) =
            ContractDetailsFragment().apply {
                arguments = bundleOf(
                    ARG_CONTRACT_ID to contractId,
                    ARG_IS_QR_CODE_PAGE to isQrCodePage,
                    ARG_IS_TRANSFER to isTransfer,
                )
            }
    }
}

/*
 * Shows the purchase history as a Compose screen backed by PurchaseHistoryViewModel. The state
 * flow drives rendering: an error replaces the list; otherwise the list shows the items, with
 * pull-to-refresh tied to the loading flag. One-shot events from the view model are observed
 * against the view lifecycle in onViewCreated. Dismissable errors become dialogs, requested
 * actions become navigation, and a downloaded invoice file is opened as a PDF. Tapping download on
 * an invoice sends its URL back to the view model, which later answers with that file event.
 */
package com.calberio.android.eticketing.ui.histories.purchase

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.components.MTicketError
import com.calberio.android.eticketing.ui.common.HomeAction
import com.calberio.android.eticketing.ui.components.history.HistoryList
import com.calberio.android.eticketing.ui.histories.HistoryItem
import com.calberio.android.eticketing.ui.profile.ChooseTicketingProfileFragment
import com.calberio.android.eticketing.util.displayDismissableError
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.features.Authentication
import com.calberio.features.getFragmentWithFullName
import com.calberio.log.Timber
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.files.FileShowHelper
import org.koin.androidx.viewmodel.ext.android.viewModel

class PurchaseHistoryFragment : ComposeFragment(titleRes = R.string.mTicket_orders_history_title) {

    private val viewModel: PurchaseHistoryViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed against viewLifecycleOwner, so delivery follows the view's lifecycle rather
        // than the fragment's. The null check on context skips the dialog when the fragment is no
        // longer attached.
        viewModel.dismissableError.observeEvent(viewLifecycleOwner) { error ->
            context?.also {
                it.displayDismissableError(error.headerRes, error.message)
            }
        }

        viewModel.requestAction.observeEvent(viewLifecycleOwner) { action ->
            when (action) {
                HomeAction.EDIT_USER -> {
                }
                HomeAction.PROFILE -> findNavController().navigate(ChooseTicketingProfileFragment.newInstance())
                HomeAction.BUY -> {
                }
                HomeAction.LOGIN -> {
                    // Only navigate when the authentication feature is part of the build
                    if (getFragmentWithFullName(Authentication.MAIN_FRAGMENT) != null)
                        findNavController().navigate(Authentication.getMainClass(requireContext()))
                }
            }
        }
        viewModel.invoiceDownload.observeEvent(viewLifecycleOwner) {
            Timber.d("Downloaded file -> $it")
            // Opens the downloaded file through FileShowHelper, labelled with the PDF MIME type.
            FileShowHelper.showTimeSheet(requireContext(), it, "application/pdf")
        }
    }

    @Composable
    override fun SetContent() {
        // collectAsState recomposes this content each time the view model publishes a new state. A
        // download click passes only the invoice's id to the view model.
        PurchaseHistoryContent(
            state = viewModel.state.collectAsState().value,
            onDownloadClick = { viewModel.download(it.invoiceId) },
        )
    }

    @Composable
    private fun PurchaseHistoryContent(
        state: PurchaseHistoryViewModel.PurchaseHistoryState,
        onDownloadClick: (HistoryItem.Invoice) -> Unit,
    ) {
        // A non-null error takes priority over any items, so both the empty-history message and
        // the service-down message render through MTicketError in place of the list.
        if (state.error != null) {
            MTicketError(state.error, Modifier.fillMaxSize())
        } else {
            HistoryList(
                items = state.items,
                onValidationClick = {},
                onDownloadInvoice = onDownloadClick,
                onRefresh = { viewModel.loadPurchaseHistory() },
                isRefreshing = state.loading,
            )
        }
    }
}

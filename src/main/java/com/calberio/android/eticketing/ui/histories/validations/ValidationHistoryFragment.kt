/*
 * Shows the user's ticket validation history as a Compose screen whose content follows the view
 * model's state flow. The view model drives the screen through three event streams: a proof to
 * show, a dismissable error, and a navigation request. Each stream is observed against
 * viewLifecycleOwner, so observers go away with the view and are registered again when it is
 * recreated. Tapping a validation asks the view model for its proof. Pull to refresh reloads the
 * history with refresh set to true.
 */
package com.calberio.android.eticketing.ui.histories.validations

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.components.MTicketError
import com.calberio.android.eticketing.ui.common.HomeAction
import com.calberio.android.eticketing.ui.components.history.HistoryList
import com.calberio.android.eticketing.ui.histories.HistoryItem
import com.calberio.android.eticketing.ui.histories.toValidationProofDataHistory
import com.calberio.android.eticketing.ui.histories.validations.ValidationHistoryViewModel.ValidationHistoryState
import com.calberio.android.eticketing.ui.profile.ChooseTicketingProfileFragment
import com.calberio.android.eticketing.util.displayDismissableError
import com.calberio.android.eticketing.util.displayDynamicView
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.features.Authentication
import com.calberio.features.getFragmentWithFullName
import com.calberio.sdk.result.observeEvent
import org.koin.androidx.viewmodel.ext.android.viewModel

class ValidationHistoryFragment : ComposeFragment(
    titleRes = R.string.mTicket_tickets_in_use_your_validations,
) {

    val viewModel: ValidationHistoryViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each proof produced by requestViewProof arrives here as an Event and is shown through
        // displayDynamicView.
        viewModel.validationProof.observeEvent(viewLifecycleOwner) {
            displayDynamicView(it)
        }

        viewModel.dismissableError.observeEvent(viewLifecycleOwner) {
            context?.displayDismissableError(it.headerRes, it.message)
        }

        // Only LOGIN and PROFILE navigate. EDIT_USER and BUY are listed so the when stays
        // exhaustive, but they do nothing on this screen.
        viewModel.requestAction.observeEvent(viewLifecycleOwner) { action ->
            when (action) {
                HomeAction.LOGIN -> {
                    // Login is only offered when the authentication module is part of the app
                    if (getFragmentWithFullName(Authentication.MAIN_FRAGMENT) != null)
                        // The destination is resolved at runtime from the Authentication feature
                        // with the current context, after the class lookup above has found the
                        // fragment.
                        findNavController().navigate(
                            Authentication.getMainClass(requireContext())
                        )
                }
                HomeAction.PROFILE -> {
                    findNavController().navigate(ChooseTicketingProfileFragment.newInstance())
                }
                HomeAction.EDIT_USER,
                HomeAction.BUY -> Unit
            }

        }
    }

    @Composable
    override fun SetContent() {
        // collectAsState makes SetContent recompose whenever the view model replaces its
        // ValidationHistoryState.
        ValidationHistoryContent(
            state = viewModel.state.collectAsState().value,
            onValidationClick = {
                viewModel.requestViewProof(it.toValidationProofDataHistory())
            }
        )
    }

    @Composable
    private fun ValidationHistoryContent(
        state: ValidationHistoryState,
        onValidationClick: (HistoryItem.Validation) -> Unit
    ) {
        // An error always wins over the list, whatever the items hold. The view model also reports
        // an empty history as an error, so the list is shown only with items or while loading.
        if (state.error != null) MTicketError(
            error = state.error,
            modifier = Modifier.fillMaxSize()
        ) else HistoryList(
            items = state.items,
            onValidationClick = remember(onValidationClick) {
                { onValidationClick(it) }
            },
            onDownloadInvoice = {},
            onRefresh = {
                viewModel.loadValidations(true)
            },
            isRefreshing = state.loading
        )
    }
}

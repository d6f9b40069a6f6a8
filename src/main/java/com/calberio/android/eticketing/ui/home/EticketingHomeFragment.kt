/*
 * Shows the e-ticketing wallet home screen as a Compose UI, drawn from state flows of
 * EticketingHomeViewModel: a profile header, an error message, a pager of contracts and a buy
 * button. Contracts are loaded by one of two paths, chosen by a resource flag. With offline
 * validation, a network listener set up in onCreate reloads them each time the device reconnects.
 * Without it, onViewCreated loads them directly. One-shot view-model events become error dialogs
 * or navigation. A contract details screen can send back a result that triggers a reload. The
 * one-time onboarding screen is tracked in shared preferences.
 */
package com.calberio.android.eticketing.ui.home

import android.content.res.Resources
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.components.ContractsPager
import com.calberio.android.eticketing.components.MTicketError
import com.calberio.android.eticketing.components.ProfileHeader
import com.calberio.android.eticketing.data.contract.WalletContractItem
import com.calberio.android.eticketing.ui.buys.BuyTicketsFragment
import com.calberio.android.eticketing.ui.buys.webview.BuyTicketsWebviewFragment
import com.calberio.android.eticketing.ui.common.BottomSheetOptionsProvider
import com.calberio.android.eticketing.ui.common.EticketMessage
import com.calberio.android.eticketing.ui.common.HomeAction
import com.calberio.android.eticketing.ui.profile.ChooseTicketingProfileFragment
import com.calberio.android.eticketing.util.displayDismissableError
import com.calberio.android.eticketing.util.displayDynamicView
import com.calberio.android.eticketing.util.updateBottomBar
import com.calberio.core.R as CoreR
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.util.NetworkState
import com.calberio.core.util.getResultFromFragment
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.design.compose.util.primaryAction
import com.calberio.features.Authentication
import com.calberio.features.getFragmentWithFullName
import com.calberio.features.getRawFragmentWithName
import com.calberio.log.Timber
import com.calberio.sdk.result.observeEvent
import com.`is`.android.sharedextensions.getSharedPrefs
import com.ncapdevi.fragnav.BottomBarOptions
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The title resource is passed to ComposeFragment, and the screen content comes from the
 * overridden SetContent composable.
 */
class EticketingHomeFragment : ComposeFragment(titleRes = CoreR.string.tabbar_item_my_tickets) {

    private val viewModel: EticketingHomeViewModel by viewModel()
    private val optionsItem: BottomSheetOptionsProvider by inject()

    override val needsRemoteConfig: Boolean = true
    override val remoteConfigTag: String = "ticketing"

    override fun hasBottomBar() = BottomBarOptions(needsBottomBar = true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call Android never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true)

        // if we have offline validation, we refresh data when we have network back
        if (hasOfflineValidation()) {
            // The observer is bound to the fragment lifecycle rather than the view lifecycle, so
            // it is registered once per fragment instance and survives view recreation; this load
            // reads the contracts again from the service.
            NetworkState.Listen(requireContext(), lifecycle).networkLiveData.observe(
                this,
                { connected ->
                    if (connected) {
                        // we wants to sync with server once we reach a network
                        viewModel.loadAvailableContracts(refresh = true)
                    }
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tryShowingOnTicketBoarding()
        // The observer is tied to viewLifecycleOwner, so no dialog is attempted after the view is
        // destroyed; context?. also skips it when the fragment is detached.
        viewModel.dismissableError.observeEvent(viewLifecycleOwner) {
            context?.displayDismissableError(
                title = it.headerRes,
                messageToDisplay = it.message
            )
        }
        viewModel.requestAction.observeEvent(viewLifecycleOwner) { action ->
            when (action) {
                // The name lookup only gates the navigation: if the authentication fragment class
                // cannot be resolved, the result is null and LOGIN does nothing, while the actual
                // destination comes from Authentication.getMainClass.
                HomeAction.LOGIN -> getFragmentWithFullName(
                    Authentication.MAIN_FRAGMENT
                )?.let {
                    findNavController().navigate(Authentication.getMainClass(requireContext()))
                }
                // An action requested by the view model opens profile selection with editing
                // disabled, unlike the header's change button, which uses the default of true.
                HomeAction.PROFILE -> showProfileSelection(false)
                HomeAction.BUY -> showCatalog()
                HomeAction.EDIT_USER -> {
                    // The helper returns a destination id paired with its argument bundle, and
                    // both are destructured and passed to navigate.
                    val (id, bundle) = Authentication.getEditUserFragment(requireContext())
                    findNavController().navigate(id, bundle)
                }
            }
        }
        // In offline-validation mode the initial load is left to the network observer registered
        // in onCreate, so the screen is not loaded twice.
        if (!hasOfflineValidation()) {
            viewModel.loadAvailableContracts(refresh = true)
        }
    }

    @Composable
    override fun SetContent() {
        // Each collected state triggers recomposition when its flow emits, so the content below
        // always reflects the latest view-model values.
        val contractState = viewModel.contractState.collectAsState()
        val profileNameState = viewModel.profileName.collectAsState()
        val profileCountState = viewModel.profilesCount.collectAsState()
        // The effect is keyed on the contracts list, so it re-runs only when that list changes.
        // The badge counts validations of ongoing contracts only; for example, ongoing contracts
        // with quantities 2 and 3 plus one other contract give 5.
        LaunchedEffect(contractState.value.contracts) {
            updateBottomBar(
                contractState.value.contracts.filterIsInstance<WalletContractItem.OngoingContract>()
                    .sumBy { it.validationQuantity }
            )
        }
        EticketingHomeContent(
            contracts = contractState.value.contracts,
            resources = resources,
            onProfileChanged = { showProfileSelection() },
            onContractSelected = { item ->
                if (item is WalletContractItem.OngoingContract)
                    displayDynamicView(viewModel.ongoing(item.id, item.name, item.qrCode))
                else
                    lifecycleScope.launch {
                        // The call suspends inside lifecycleScope until the details fragment posts
                        // a result under "contractQRCodeResult". The bundle is mapped to its
                        // "contractQRCodeShouldRefresh" flag.
                        val success = getResultFromFragment(
                            ContractDetailsFragment.newInstance(item.id),
                            "contractQRCodeResult",
                            { bundle -> bundle.getBoolean("contractQRCodeShouldRefresh") },
                            true
                        )
                        // Comparing with true makes a null result, like false, skip the reload.
                        if (success == true)
                            // This reload forces a fetch and shows the loader over the shown cards.
                            viewModel.loadAvailableContracts(refresh = true, forceShowLoading = true)
                    }
            },
            onBuy = { showCatalog() },
            profileCount = profileCountState.value,
            profileName = profileNameState.value,
            error = contractState.value.error,
            isLoading = contractState.value.loading
        )
    }

    /**
     * The default of true lets the header's change-profile button open selection with editing
     * allowed.
     */
    private fun showProfileSelection(editAvailable: Boolean = true) {
        findNavController().navigate(ChooseTicketingProfileFragment.newInstance(editAvailable))
    }

    private fun showCatalog() {
        // The view model chooses between the web catalog and the native one. Only the native
        // BuyTicketsFragment receives this fragment's arguments, forwarded unchanged.
        if (viewModel.isCatalogWebview)
            findNavController().navigate(BuyTicketsWebviewFragment())
        else
            findNavController().navigate(
                BuyTicketsFragment().apply {
                    arguments = this@EticketingHomeFragment.arguments
                }
            )
    }

    @Composable
    private fun EticketingHomeContent(
        contracts: ImmutableList<WalletContractItem>,
        resources: Resources,
        onProfileChanged: () -> Unit,
        onContractSelected: (WalletContractItem) -> Unit,
        profileCount: Int? = null,
        profileName: String? = null,
        error: EticketMessage? = null,
        isLoading: Boolean = false,
        onBuy: () -> Unit
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header appears only once a profile name exists. A null count shows as 0, and the
            // remembered value is recomputed only when profileCount changes.
            profileName?.let {
                ProfileHeader(
                    name = it,
                    profilesCount = remember(profileCount) { profileCount ?: 0 },
                    onProfileChanged = onProfileChanged
                )
            }

            // The error is drawn above the contract section and does not hide it, so an error and
            // contracts can be shown together.
            error?.let {
                Row(
                    modifier = if (contracts.isNotEmpty() || isLoading) Modifier.fillMaxWidth() else Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    MTicketError(
                        error = it
                    )
                }
            }

            // When there are no contracts and nothing is loading, the wallet title, pager and buy
            // button are all hidden. In that case the screen shows at most the profile header and
            // the error.
            if (contracts.isNotEmpty() || isLoading) {
                Text(
                    text = stringResource(id = R.string.mticket_wallet_phone_header).uppercase(),
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = 32.dp,
                        end = 16.dp,
                        bottom = 16.dp
                    ),
                    style = MaterialTheme.typography.subtitle2
                )
                ContractsPager(
                    contracts,
                    resources = resources,
                    singlePage = isLoading,
                    onContractClick = onContractSelected
                )
                // The weighted spacer takes all leftover height in the Column, which pins the buy
                // button to the bottom of the screen.
                Spacer(Modifier.weight(weight = 1f))
                Button(
                    onClick = onBuy,
                    modifier = Modifier
                        .primaryAction()
                        .padding(20.dp),
                    content = {
                        Text(
                            stringResource(id = R.string.mticket_wallet_option_buy),
                            modifier = Modifier.padding(10.dp, 0.dp)
                        )
                    }
                )
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.container_options, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the options item is consumed here, by opening a bottom sheet built from the
        // connection state and the nav controller. Any other item goes to the superclass.
        return if (item.itemId == R.id.legacy_action_view_options) {
            BottomSheetMenu.show(
                requireActivity(),
                items = optionsItem.getPortfolioItems(
                    requireContext(),
                    isUserAuthenticated = viewModel.isConnected(),
                    navController = findNavController()
                )
            )
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun tryShowingOnTicketBoarding() {
        // If shared preferences are unavailable, the onboarding is silently skipped on every
        // visit.
        val prefs = requireContext().getSharedPrefs() ?: return
        val alreadyShow = prefs.getBoolean(ETICKETING_HAS_SHOWN_ONBOARDING, false)
        if (alreadyShow) return
        // The flag is written before navigating and committed synchronously. If the onboarding
        // fragment class is missing, the ClassNotFoundException is caught, so the flag still ends
        // up stored and the onboarding is never tried again.
        prefs.edit(commit = true) {
            putBoolean(ETICKETING_HAS_SHOWN_ONBOARDING, true)
            try {
                findNavController().navigate(
                    getRawFragmentWithName(
                        "com.calberio.eticketing.onboarding.ui.TicketOnBoardingFragment"
                    ).newInstance() as Fragment
                )
            } catch (e: ClassNotFoundException) {
                Timber.w(e)
            }
        }
    }

    /**
     * This resource flag picks the loading path used in onCreate and onViewCreated. Reading
     * resources requires the fragment to be attached to a context.
     */
    private fun hasOfflineValidation() = resources.getBoolean(R.bool.has_offline_validation)

    companion object {
        // This shared-preferences key records that the onboarding has already been shown.
        const val ETICKETING_HAS_SHOWN_ONBOARDING = "ticketing_onboarding"
    }
}

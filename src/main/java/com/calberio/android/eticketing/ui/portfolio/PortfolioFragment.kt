/*
 * Shows the user's tickets in a swipeable pager and lets them pick one, set how many to validate,
 * and start a validation or view a ticket already in use. State flows one way: LiveData and
 * one-shot events from PortfolioViewModel, observed in registerUI, fill the pager adapter and set
 * the binding's currentContract. User actions flow back to the view model through selectTicket,
 * changeQuantity and handleBottomButtonAction. Validation outcomes arrive as events that show an
 * alert, open the ongoing-ticket view, launch the QR scanner or navigate to a confirmation screen.
 * configPagerAdapter runs before super.onViewCreated, so the adapter and pager are ready before
 * the base class sets up the view.
 */
package com.calberio.android.eticketing.ui.portfolio

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager2.widget.ViewPager2
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.ValidationType
import com.calberio.android.eticketing.data.porfolio.PortfolioItem
import com.calberio.android.eticketing.databinding.ValidTicketsFragmentBinding
import com.calberio.android.eticketing.nfc.NfcSDK
import com.calberio.android.eticketing.ui.buys.BuyTicketsFragment
import com.calberio.android.eticketing.ui.common.HomeAction
import com.calberio.android.eticketing.ui.profile.ChooseTicketingProfileFragment
import com.calberio.android.eticketing.ui.validation.ConfirmValidationFragment
import com.calberio.android.eticketing.util.applyTransformation
import com.calberio.android.eticketing.util.displayDismissableError
import com.calberio.android.eticketing.util.displayDynamicView
import com.calberio.android.eticketing.util.isOnline
import com.calberio.android.eticketing.util.updateBottomBar
import com.calberio.core.util.CoreDataFragment
import com.calberio.core.util.NetworkState
import com.calberio.design.tools.alert
import com.calberio.features.Authentication
import com.calberio.features.QrCodeData
import com.calberio.features.ScanQrCodeContract
import com.calberio.features.getFragmentWithFullName
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.ButtonCallback
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import kotlinx.coroutines.delay
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class PortfolioFragment :
    CoreDataFragment<ValidTicketsFragmentBinding, PortfolioViewModel>(R.layout.valid_tickets_fragment, true) {

    /**
     * Whether the contracts are reloaded when the view is created again.
     */
    private var shouldRefreshContract = false

    /**
     * Assigned anew in configPagerAdapter on every view creation, then read by the
     * availableContracts observer and by bindSelected to find pager positions.
     */
    private var pagerAdapter: AsyncListDifferDelegationAdapter<PortfolioItem> by autoClearedValue()

    /**
     * Koin's injectOrNull yields null instead of failing when no NfcSDK definition is registered.
     */
    private val nfcSDK: NfcSDK? by getKoin().injectOrNull()

    private val sdkTagManager: SDKTagManager by inject()

    /**
     * Activity result launchers must be registered while the fragment is being created, which is
     * why this is a field initializer; the scan result goes straight to the view model.
     */
    private val scannedQrCode = registerForActivityResult(ScanQrCodeContract()) {
        viewModel.onScanResult(it)
    }

    override val viewModel by viewModel<PortfolioViewModel>()

    /**
     * Backs the bottom button. It returns early when no contract is bound. A compatibility warning
     * replaces the action only when three things hold: the device is not eligible, the contract is
     * not ongoing, and the resource flag enables the warning.
     */
    private val viewOngoing = object : ButtonCallback {
        override fun onClick(view: View) {
            val context = view.context
            val currentContract = binding.currentContract ?: return

            // warn user if the current device is not eligible
            if (!viewModel.isDeviceEligible(context) && !currentContract.ongoing.get() &&
                context.resources.getBoolean(R.bool.eticket_display_compatibility_warning)
            ) {
                alert {
                    titleResource = R.string.eticket_warning_title
                    messageResource = R.string.eticket_warning_message
                    positiveButton(android.R.string.ok) { /*Do nothing*/ }
                }?.show()
            } else {
                handleBottomButtonAction(currentContract)
            }
        }
    }

    /**
     * When offline validation is enabled, every transition to online reloads the contracts. The
     * observer uses the fragment itself as owner, so it lasts across view recreations, and it is
     * skipped entirely if no context is attached yet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // [OPTIONAL] auto-reload list on network connected
        if (resources.getBoolean(R.bool.has_offline_validation)) {
            val liveData = NetworkState.Listen(context ?: return, lifecycle).networkLiveData
            liveData.observe(this) { isOnline ->
                if (isOnline) {
                    viewModel.loadAvailableContracts()
                }
            }
        }
    }

    /**
     * The first view creation only arms shouldRefreshContract. Each later one reloads contracts
     * unless a load is already running. Example: on the second onViewCreated, with loadingContract
     * false, loadAvailableContracts is called.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        configPagerAdapter(view.context)
        super.onViewCreated(view, savedInstanceState)
        if (shouldRefreshContract) {
            if (viewModel.loadingContract.value != true) {
                viewModel.loadAvailableContracts()
            }
        } else {
            shouldRefreshContract = true
        }
    }

    /**
     * The first lambda handles a tap on a ticket. When the view model asks for a warning,
     * selection happens only on OK, and Cancel leaves everything unchanged. The second lambda
     * forwards quantity +/- actions.
     */
    private fun configPagerAdapter(context: Context) {
        pagerAdapter = portfolioAdapter(
            context,
            { contract ->
                if (viewModel.shouldWarn(contract.id)) {
                    alert {
                        titleResource = R.string.mTicket_selection_multi_alert_title
                        messageResource = R.string.mTicket_selection_multi_alert_message
                        positiveButton(android.R.string.ok) {
                            selectTicket(contract)
                        }
                        negativeButton(android.R.string.cancel) {

                        }
                    }?.show()
                } else {
                    selectTicket(contract)
                }
            },
            {
                changeQuantity(it)
            }
        )
        binding.bottomButtonCallback = viewOngoing

        // Keeps binding.currentContract in step with the visible page. If getItem returns null for
        // the position, the previous contract stays bound.
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                viewModel.getItem(position)?.let {
                    binding.currentContract = it
                }
            }
        })
        binding.pager.adapter = pagerAdapter
        // Keeps two pages on each side of the current one alive.
        binding.pager.offscreenPageLimit = 2
        binding.pager.applyTransformation(binding.tabLayout)
    }

    /**
     * Records the choice in the view model, moves the pager to the ticket, and opens the ongoing
     * view right away if the ticket is already in use.
     */
    private fun selectTicket(contract: PortfolioItem) {
        viewModel.selectTicket(contract)
        bindSelected(contract)
        if (contract.ongoing.get()) {
            showOngoing(contract.id, contract.qrCode)
        }
    }

    /**
     * An ongoing contract reopens its ongoing view and sends a tracking event with the contract
     * name. Otherwise validation is requested, passing the current connectivity and whether
     * offline validation is allowed.
     */
    private fun handleBottomButtonAction(contract: PortfolioItem?) {
        if (contract == null) return
        if (contract.ongoing.get()) {
            showOngoing(contract.id, contract.qrCode)

            sdkTagManager.track(Events.TICKETING_REMAINNING_TIME.value)
            {
                mixpanel {
                    setExtras(
                        listOf(
                            BaseTag("name", contract.name)
                        )
                    )
                }
            }
        } else {
            viewModel.doRequestValidation(
                requireContext().isOnline(),
                resources.getBoolean(R.bool.has_offline_validation),
                contract
            )
        }
    }

    /**
     * Binds all view-model outputs to the view. Every observer uses viewLifecycleOwner, so each
     * one stops when the view is destroyed.
     */
    override fun PortfolioViewModel.registerUI() {
        currentProfileName.observe(viewLifecycleOwner) {
            //The view of the current ticketing profile is only displayed if it has a name
            //Update the layout constraint whether the profile name is displayed or not
            val set = ConstraintSet()
            // Starts from the layout's current constraints and rewires only summaryInfo and
            // error_view. With an empty name, error_view's top goes to the parent's bottom.
            // Otherwise it sits below profile_name.
            set.clone(binding.validTicketLayout)
            if (it.isEmpty()) {
                set.connect(R.id.summaryInfo, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                set.connect(R.id.error_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            } else {
                set.connect(R.id.summaryInfo, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                set.connect(R.id.error_view, ConstraintSet.TOP, R.id.profile_name, ConstraintSet.BOTTOM)
            }
            // A 300 ms sequential AutoTransition; its listener reacts to nothing.
            val transition = AutoTransition().apply {
                duration = 300L
                ordering = TransitionSet.ORDERING_SEQUENTIAL
                addListener(object : Transition.TransitionListener {
                    override fun onTransitionEnd(transition: Transition) = Unit
                    override fun onTransitionResume(transition: Transition) = Unit
                    override fun onTransitionPause(transition: Transition) = Unit
                    override fun onTransitionCancel(transition: Transition) = Unit
                    override fun onTransitionStart(transition: Transition) = Unit
                })
            }
            // beginDelayedTransition must come before applyTo so the constraint change is animated
            // rather than applied at once.
            TransitionManager.beginDelayedTransition(binding.validTicketLayout as ViewGroup, transition)
            set.applyTo(binding.validTicketLayout)
        }

        availableContracts.observe(viewLifecycleOwner) { contracts ->
            pagerAdapter.setItems(contracts)
            // Counts only the tickets of ongoing contracts. Example: ongoing contracts with
            // quantities 2 and 1, plus one that is not ongoing, give 3.
            var remainingTickets = 0
            contracts.forEach {
                remainingTickets += if (it.ongoing.get()) it.validationQuantity.get() else 0
            }
            updateBottomBar(remainingTickets)
            selectItemIfNeeded(contracts)
        }

        requestAction.observeEvent(viewLifecycleOwner) {
            when (it) {
                HomeAction.LOGIN -> {
                    // Navigates to login only when the authentication fragment class can be
                    // resolved; otherwise the action is ignored.
                    getFragmentWithFullName(Authentication.MAIN_FRAGMENT)?.let {
                        findNavController().navigate(Authentication.getMainClass(requireContext()))
                    }
                }
                HomeAction.EDIT_USER -> {
                    val navData = Authentication.getEditUserFragment(requireContext())
                    findNavController().navigate(navData.first, navData.second)
                }
                HomeAction.BUY -> {
                    findNavController().navigate(BuyTicketsFragment())
                }
                HomeAction.PROFILE -> {
                    findNavController().navigate(ChooseTicketingProfileFragment.newInstance())
                }
            }
        }

        dismissableError.observeEvent(viewLifecycleOwner) { error ->
            context?.displayDismissableError(error.headerRes, error.message)
        }

        contractValidatedEvent.observeEvent(viewLifecycleOwner)
        { (contractId, token) ->
            if (context?.isOnline() == false && resources.getBoolean(R.bool.has_offline_validation)) {
                alert {
                    titleResource = R.string.mTicket_validation_offline_alert_title
                    messageResource = R.string.mTicket_validation_offline_alert_message
                    positiveButton(android.R.string.ok) { /*Do nothing*/ }
                }?.show()
            }
            showOngoing(contractId, token)
        }

        validationState.observeEvent(viewLifecycleOwner) {
            // Checks run in order (error, then success, then request), and only the first non-null
            // one is handled.
            when {
                it.error != null -> {
                    alert {
                        // Falls back to the generic error title when the error has none.
                        titleResource = it.error.headerRes ?: com.calberio.core.R.string.error_generic
                        messageResource = it.error.message
                        positiveButton(android.R.string.ok) { /*Do nothing*/ }
                    }?.show()
                }
                it.validationSuccess != null -> {
                    validateTicket(it.validationSuccess,
                        resources.getBoolean(R.bool.has_offline_validation))
                }
                it.request != null -> when (it.request) {
                    ValidationType.SCAN_QRCODE -> {
                        // The same flag picks the prompt text and tells the scanner whether
                        // handwritten input is allowed.
                        val messageId =
                            if (resources.getBoolean(R.bool.qrcode_allow_handwritten)) R.string.ticketing_scan_to_validate_or_input
                            else R.string.ticketing_scan_to_validate_description
                        scannedQrCode.launch(QrCodeData.ValidTicket(
                            getString(R.string.ticketing_scan_to_validate),
                            getString(messageId),
                            resources.getBoolean(R.bool.qrcode_allow_handwritten)
                        ))
                    }
                    ValidationType.AUTO, ValidationType.AUTO_SDK -> {
                        findNavController().navigate(ConfirmValidationFragment())
                    }
                    ValidationType.UNKNOWN, ValidationType.DOWNLOAD_QRCODE, ValidationType.GENERATE_QRCODE, ValidationType.NONE -> {/*do nothing*/
                    }
                }
            }
        }

        loadingContract.observe(viewLifecycleOwner) {
            if (it) binding.shimmerViewContainer.startShimmer()
            else binding.shimmerViewContainer.stopShimmer()
        }
    }

    /**
     * Returns true only when the contract last selected in the view model is still in the list,
     * after binding it.
     */
    private fun List<PortfolioItem>.selectCurrentContract(): Boolean {
        val currentContract = firstOrNull { it.id == viewModel.lastSelectedContract?.id }
        currentContract?.let {
            bindSelected(currentContract)
        }
        return currentContract != null
    }

    /**
     * Falls back to the first ongoing contract; binds nothing when none is ongoing.
     */
    private fun List<PortfolioItem>.selectOngoingContract() {
        firstOrNull { it.ongoing.get() }?.let {
            bindSelected(it)
        }
    }

    /**
     * An empty list clears the bound contract at once. Otherwise selection waits until the
     * fragment is resumed and 500 ms have passed. setItems goes through an AsyncListDiffer, so
     * pagerAdapter.items may still hold the old list right after the call.
     */
    private fun selectItemIfNeeded(contracts: List<PortfolioItem>) {
        if (contracts.isEmpty()) {
            binding.currentContract = null
            return
        }
        lifecycleScope.launchWhenResumed {
            delay(500L)
            if(contracts.selectCurrentContract().not())
                contracts.selectOngoingContract()
        }
    }

    /**
     * Looks the contract up by id in the adapter's current items. A result of -1, meaning not yet
     * or no longer displayed, leaves both the binding and the pager untouched.
     */
    private fun bindSelected(contract: PortfolioItem) = with(binding) {
        pagerAdapter.items.indexOfFirst { it.id == contract.id }.let { position ->
            if (position > -1) {
                currentContract = contract
                pager.currentItem = position
            }
        }
    }

    /**
     * Builds the ongoing-ticket view from the view model for this contract id and QR code, then
     * displays it.
     */
    private fun showOngoing(contractId: String, qrCode: String?) =
        displayDynamicView(viewModel.ongoing(contractId, qrCode))

    /**
     * Changes the quantity of the view model's last selected contract, not necessarily the page on
     * screen, and keeps it between 1 and remainingTickets. Example: at quantity 3 with 3
     * remaining, UP changes nothing; at quantity 1, DOWN changes nothing.
     */
    private fun changeQuantity(action: ChangeNumberQuantity) {
        val contract = viewModel.lastSelectedContract ?: return
        when (action) {
            ChangeNumberQuantity.UP -> {
                if (contract.validationQuantity.get() < contract.remainingTickets) {
                    contract.validationQuantity.set(contract.validationQuantity.get() + 1)
                }
            }
            ChangeNumberQuantity.DOWN -> {
                if (contract.validationQuantity.get() > 1) {
                    contract.validationQuantity.set(contract.validationQuantity.get() - 1)
                }
            }
        }
    }

}

/*
 * Shows the user's ongoing e-tickets in a swipeable pager, with the selected ticket's validation
 * history in a bottom sheet below it. The view model's ongoingTickets list fills the pager. Each
 * page selection hands that contract to the view model, sets up the QR, validate and
 * correspondence-info controls, and reloads validations, which come back through
 * contractValidations into the second list. selectedContractId starts from the "CONTRACT_ID"
 * argument and is kept across list updates so the pager returns to the same contract. An empty
 * ticket list navigates back.
 */
package com.calberio.android.eticketing.ui.ongoing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.OngoingContractItem
import com.calberio.android.eticketing.data.hasTransferRemaining
import com.calberio.android.eticketing.databinding.OngoingTicketsFragmentBinding
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.android.eticketing.ui.faqs.InfoFragment
import com.calberio.android.eticketing.ui.faqs.InfoFragmentType
import com.calberio.android.eticketing.ui.histories.HistoryItem
import com.calberio.android.eticketing.ui.home.ContractDetailsFragment
import com.calberio.android.eticketing.util.applyTransformation
import com.calberio.android.eticketing.util.displayDismissableError
import com.calberio.android.eticketing.util.displayDynamicView
import com.calberio.android.eticketing.util.updateBottomBar
import com.calberio.core.util.CoreFragment
import com.calberio.core.util.getResultFromFragment
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.fragment.autoClearedValue
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class OngoingTicketsFragment : CoreFragment<OngoingTicketsFragmentBinding, OngoingTicketsViewModel>(title = R.string.mTicket_tickets_in_use_title) {
    override val viewModel: OngoingTicketsViewModel by viewModel()
    /**
     * Defaults to "0" when no id is passed; if no ticket carries this id, the pager falls back to
     * the first page.
     */
    var selectedContractId = "0"
    private var validationsListAdapter: AsyncListDifferDelegationAdapter<HistoryItem> by autoClearedValue()
    private var eticketListAdapter: AsyncListDifferDelegationAdapter<OngoingContractItem> by autoClearedValue()
    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    private val peekHeightListener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
        bottomSheetBehavior?.peekHeight = (view.parent as ViewGroup).height - view.height
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opened from the menu the screen has no arguments: it then starts on the first ticket.
        selectedContractId = arguments?.getString("CONTRACT_ID", "0") ?: "0"
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = OngoingTicketsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The validations adapter is tied to the view's lifetime, so it is rebuilt each time a
        // view is created.
        validationsListAdapter = validationAdapter(view.context)
        super.onViewCreated(view, savedInstanceState)
        initBindings()
        // initBottomSheet runs again after every ongoingTickets update, so the sheet behaviour is
        // picked up again whenever the list changes.
        initBottomSheet(view)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so user data and validation history are reloaded after returning
        // from screens such as the QR page.
        viewModel.refreshUser()
        viewModel.fetchValidations()
    }

    private fun initBindings() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.rotate_once_per_second)
        // With an infinite repeat count the hourglass keeps rotating for as long as the view is
        // shown.
        animation.repeatCount = Animation.INFINITE
        val layoutAnimationController = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide)
        binding.validationsList.adapter = validationsListAdapter

        binding.validateButton.setOnClickListener {
            lifecycleScope.launch {
                // Suspends until ContractDetailsFragment, opened as the QR page for the selected
                // contract, returns a result under "contractQRCodeResult"; the lambda reads the
                // refresh flag from that bundle.
                val shouldRefresh = getResultFromFragment(
                    ContractDetailsFragment.newInstance(selectedContractId, isQrCodePage = true),
                    "contractQRCodeResult",
                    { bundle -> bundle.getBoolean("contractQRCodeShouldRefresh") },
                    true
                )
                // The result can be null, so only an explicit true reloads the validations.
                if (shouldRefresh == true) {
                    viewModel.fetchValidations()
                }
            }
        }
        binding.hourglass.startAnimation(animation)
        binding.validationsList.layoutAnimation = layoutAnimationController
    }

    private fun setContractInformation(eticket: OngoingContractItem) {
        viewModel.currentContract = eticket
        // The QR button's visibility comes from a build resource flag and does not depend on the
        // ticket.
        val showQrcode = resources.getBoolean(R.bool.eticketing_should_show_qr_code)
        binding.showQrcode.visibility = if (showQrcode) View.VISIBLE else View.GONE
        // The validate button and the correspondence help are shown only while the ticket still
        // has transfers remaining.
        binding.validateButton.visibility = if (hasTransferRemaining(eticket)) View.VISIBLE else View.GONE

        setupInfoButton(hasTransferRemaining(eticket))
        binding.showQrcode.setOnClickListener {
            viewModel.requestViewProof(eticket.id)
        }
        viewModel.fetchValidations()
        // When remainingValidations is null the label keeps its previous text; for example, 3
        // selects the plural form and inserts 3.
        eticket.remainingValidations?.let {
            binding.remainingValidations.text = resources.getQuantityString(R.plurals.mticket_remaining_validations, it, it)
        }
    }

    private fun setupInfoButton(isCorrespondence: Boolean) {
        binding.infoCorrespondence.visibility = if (isCorrespondence) View.VISIBLE else View.GONE
        if (isCorrespondence) {
            binding.infoCorrespondence.text = getString(R.string.mTicket_help_take_correspondence_title)
            binding.infoCorrespondence.setIconResource(com.calberio.android.mticket.commons.R.drawable.ic_help)
            binding.infoCorrespondence.setIconTintResource(com.calberio.android.mticket.commons.R.color.eticketing_primaryColor)
            binding.infoCorrespondence.setOnClickListener {
                findNavController().navigate(InfoFragment.newInstance(InfoFragmentType.CORRESPONDANCE))
            }
        }
    }

    private fun initBottomSheet(rootView: View?) {
        val binding = binding
        // The behaviour is attached only if the validations container is visible; otherwise
        // bottomSheetBehavior keeps its earlier value, which is null at first.
        if (binding.validationsContainer.visibility == View.VISIBLE) {
            bottomSheetBehavior =  rootView?.findViewById<LinearLayout>(R.id.validations_container)?.let { BottomSheetBehavior.from(it) }
        }
        bottomSheetBehavior?.run {
            addBottomSheetCallback(bottomSheetCallback)
            state = BottomSheetBehavior.STATE_COLLAPSED
        }

        // Peek height is the parent's height minus the tickets container's height, so the
        // collapsed sheet fills the space left below. For example, 1800 − 1200 gives a peek of 600
        // px.
        binding.ongoingTicketsContainer.removeOnLayoutChangeListener(peekHeightListener)
        binding.ongoingTicketsContainer.addOnLayoutChangeListener(peekHeightListener)
    }

    override fun OngoingTicketsViewModel.registerUI() {
        // Every new list is applied and then scrolled back to the top, so the newest entries are
        // in view.
        contractValidations.observe(viewLifecycleOwner) {
            validationsListAdapter.setItems(it)
            binding.validationsList.smoothScrollToPosition(0)
        }

        dismissableError.observeEvent(viewLifecycleOwner) {
            context?.displayDismissableError(it.headerRes, it.message)
        }

        validationProof.observeEvent(viewLifecycleOwner) {
            displayDynamicView(it)
        }

        loading.observe(viewLifecycleOwner) { loading ->
            binding.include.setIsLoading(loading)
        }

        // The pager's adapter and the ticket observer are set up here, together with the other
        // view-model observers.
        prepareVp()
    }

    private fun prepareVp() {
        eticketListAdapter = ongoingsAdapter(requireContext())
        val viewPager = binding.pager
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Updates the shown contract first and then records its id, so later list updates
            // reselect this same ticket.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setContractInformation(eticketListAdapter.items[position])
                selectedContractId = eticketListAdapter.items[position].id
            }
        })
        viewPager.adapter = eticketListAdapter
        // Keeps one neighbouring page on each side laid out.
        viewPager.offscreenPageLimit = 1
        val tabLayout = binding.tabLayout
        viewPager.applyTransformation(tabLayout)

        viewModel.ongoingTickets.observe(viewLifecycleOwner) { validatedEtickets ->
            if (validatedEtickets.isEmpty()) {
                findNavController().popBack()
            } else {
                updateBottomBar(validatedEtickets.size)
                eticketListAdapter.setItems(validatedEtickets) {
                    if (view != null) {
                        // For example, with ids [a, b, c] and selection "b" the index is 1; for the
                        // default "0" nothing matches, -1 is returned and page 0 is used.
                        val selectedIndex = validatedEtickets.indexOfFirst { it.id == selectedContractId }
                        if (selectedIndex > -1) movePager(selectedIndex) else movePager(0)
                        initBottomSheet(binding.root)
                    }
                }
            }
        }
    }

    private fun movePager(selectedIndex: Int) {
        // Jumps without a smooth scroll. setContractInformation is then called directly so the
        // details refresh even when the current page doesn't change.
        binding.pager.setCurrentItem(selectedIndex, false)
        // getOrNull skips the update when the index is outside the adapter's items.
        eticketListAdapter.items.getOrNull(selectedIndex)?.let { setContractInformation(it) }
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // slideOffset goes from 0 when collapsed to 1 when expanded, so the fade view turns
            // opaque as the sheet opens.
            binding.fade.alpha = slideOffset
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // used by BottomSheetBehavior.BottomSheetCallback ; not implemented here
        }
    }
}

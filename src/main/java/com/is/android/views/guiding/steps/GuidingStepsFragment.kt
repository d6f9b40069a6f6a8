/*
 * The guidance's steps pager, nested in the guidance screen and sharing its GuidingViewModel: one
 * card per guiding step. Swiping to a card makes its step the current one (the map frames it);
 * the current step chosen elsewhere (geofences, bike progress) scrolls the pager to its card. How
 * much of the card shows is handed to the view model for the map's padding. A card's action opens
 * the step's destination in a navigation app, and a walk's plan opens in a viewer.
 */
package com.`is`.android.views.guiding.steps

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.log.Timber
import com.`is`.android.R
import com.`is`.android.views.guiding.GuidingViewModel
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.guiding.steps.view.adapterdelegates.GuidingBasicStepAdapterDelegate
import com.`is`.android.views.guiding.steps.view.pager.GuidingStepsRecyclerView
import com.`is`.android.views.guiding.steps.view.pager.GuidingStepsRecyclerViewAdapter
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class GuidingStepsFragment : Fragment(), GuidingStepsRecyclerView.OnGuidingStepChangedListener,
    GuidingBasicStepAdapterDelegate.ItineraryClickListener {

    private val viewModel: GuidingViewModel by lazy { requireParentFragment().getViewModel<GuidingViewModel>() }
    private val composeViewModel: ComposeViewModel by activityViewModel { parametersOf(requireActivity()) }

    private var pager: GuidingStepsRecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.guiding_steps_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = GuidingStepsRecyclerViewAdapter(
            composeViewModel = composeViewModel,
            appNetworkManager = viewModel.appNetworkManager,
            sdkTagManager = viewModel.sdkTagManager,
            itineraryClickListener = this,
            onDownloadPdfClicked = { _, url -> open(Uri.parse(url)) },
        )
        val pager: GuidingStepsRecyclerView = view.findViewById(R.id.guiding_steps_pager)
        this.pager = pager
        pager.adapter = adapter
        pager.guidingStepListener = this
        viewModel.journeySteps.observe(viewLifecycleOwner) { adapter.items = it.orEmpty() }
        viewModel.currentStepIndex.observe(viewLifecycleOwner) { index -> index?.let { pager.automaticScrollToPosition(it) } }
        viewModel.updateStepsAdapter.observe(viewLifecycleOwner) { journey ->
            if (journey != null) adapter.items = viewModel.journeySteps.value.orEmpty()
        }
    }

    override fun onDestroyView() {
        pager = null
        super.onDestroyView()
    }

    override fun onGuidingStepChanged(currentPosition: Int, step: Step?, currentCardHeightVisible: Int) {
        if (viewModel.currentStepIndex.value != currentPosition) viewModel.selectCurrentStepIndex(currentPosition)
        viewModel.setCurrentCardHeightVisible(currentCardHeightVisible)
    }

    override fun onCurrentGuidingStepScrolled(currentPosition: Int, currentCardHeightVisible: Int) {
        viewModel.setCurrentCardHeightVisible(currentCardHeightVisible)
    }

    /** The step's destination in the device's navigation app. */
    override fun onStepActionClicked(step: GuidingStep) {
        val to = step.to
        open(Uri.parse("geo:${to.lat},${to.lon}?q=${to.lat},${to.lon}(${Uri.encode(to.displayName)})"))
    }

    private fun open(uri: Uri) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e)
            Toast.makeText(requireContext(), com.calberio.core.R.string.error_generic, Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Shows one line disruption on a detail screen, either one the view model already holds or one
 * loaded by the id passed in the arguments. showFragment stores the disruption in the activity's
 * DisruptionViewModel and then navigates with a bundle holding the title and id. onCreateView
 * binds a held disruption right away and marks it seen; otherwise it shows a progress bar and
 * observes the view model until a disruption or null arrives. The toolbar title is pushed again
 * through updateNavComponent once data is bound.
 */
package com.`is`.android.views.disruptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calberio.core.R
import com.calberio.log.Timber
import com.calberio.sdk.result.EventNullableObserver
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.`is`.android.databinding.DisruptionDetailFragmentBinding
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.disruptions.DisruptionViewModel
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DisruptionDetailFragment : NavigationFragment() {
    val viewModel: DisruptionViewModel by sharedViewModel()
    /**
     * Set once a disruption is bound; hasToolbar prefers it over the title argument.
     */
    private var toolbarTitle: String? = null
    private var binding: DisruptionDetailFragmentBinding by autoClearedValue()


    override fun hasToolbar(): ToolbarOptions {
        // Title falls back from the stored field to the argument and then to an empty string, and
        // navigation is disabled only when the argument is true.
        return ToolbarOptions(
            providesToolbarTitle = this.toolbarTitle ?: arguments?.getString(INTENT_DISRUPTION_TITLE) ?: "",
            disableNavigation = arguments?.getBoolean(INTENT_DISABLE_NAVIGATION, false) ?: false
        )
    }

    companion object {
        const val INTENT_DISRUPTION_ID = "disruption_id"
        const val INTENT_DISRUPTION_TITLE = "disruption_title"
        const val INTENT_DISRUPTION_JSON = "disruption_json"
        const val INTENT_DISABLE_NAVIGATION = "disable_navigation"
        fun newInstance(): Fragment = DisruptionDetailFragment()

        @JvmOverloads
        fun showFragment(activityContext: MainCalbeRio, title: String? = null, disruption: LinesDisruption) {
            val disruptionDetailFragment: Fragment = newInstance()
            // The detail screen reads the disruption from the activity-scoped view model
            activityContext.getViewModel<DisruptionViewModel>().setDetailedLineDisruption(disruption)
            val bundle = bundleOf(
                INTENT_DISRUPTION_TITLE to title,
                INTENT_DISRUPTION_ID to disruption.id
            )
            activityContext.navController.navigate(disruptionDetailFragment, bundle)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DisruptionDetailFragmentBinding.inflate(inflater, container, false)
        // peekContent reads the value without consuming the event, so the same disruption stays
        // available to later observers.
        if (viewModel.detailedLineDisruption.value?.peekContent() == null) {
            binding.disruptionDetailProgress.visibility = View.VISIBLE
            binding.lineDisruptionView.visibility = View.GONE
            val id = arguments?.getString(INTENT_DISRUPTION_ID) ?: return view
            callDisruption(id)
        } else {
            viewModel.detailedLineDisruption.value?.peekContent()?.let {
                binding.lineDisruptionView.bindView(it, false)
                viewModel.markDisruptionAsSeen(it)
            }
            // The empty-string fallback keeps the non-null assertion below from ever failing.
            this.toolbarTitle = viewModel.detailedLineDisruption.value?.peekContent()?.title ?: ""
            updateNavComponent(
                ToolbarOptions.Builder().setTitle(toolbarTitle!!).build()
            )
        }

        return binding.root
    }

    private fun callDisruption(id: String) {
        // The load is requested before observing, and observing with viewLifecycleOwner stops
        // delivery once this view is destroyed.
        viewModel.setDetailedLineDisruptionLocalFromId(id)
        Timber.d("callDisruption")
        // Null content also reaches the callback, which handleResponse turns into the error state.
        viewModel.detailedLineDisruption.observe(viewLifecycleOwner, EventNullableObserver { data ->
            Timber.d("result")
            binding.disruptionDetailProgress.visibility = View.GONE
            binding.lineDisruptionView.visibility = View.VISIBLE
            handleResponse(data)
        })
    }

    private fun handleResponse(data: LinesDisruption?) {
        if (data != null) {
            binding.lineDisruptionView.bindView(data, false)
            // Unlike the held-disruption path, a loaded disruption gets the fixed details title
            // rather than its own title.
            toolbarTitle = getString(R.string.disruption_details_title)
            binding.disruptionGone.visibility = View.GONE
            val option = ToolbarOptions(providesToolbarTitle = toolbarTitle ?: "")
            updateNavComponent(option)
            viewModel.markDisruptionAsSeen(data)
        } else {
            errorLoadingDisruption()
        }
    }


    /**
     * The toast is skipped when the fragment is no longer attached to a context.
     */
    private fun errorLoadingDisruption() {
        binding.lineDisruptionView.visibility = View.GONE
        binding.disruptionGone.visibility = View.VISIBLE
        context?.let {
            Toast.makeText(it, it.getString(R.string.disruptions_board_lines_not_found), Toast.LENGTH_SHORT).show()
        }
    }
}

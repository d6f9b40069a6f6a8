/*
 * Lets the user confirm a duration for one via stop and passes it back to the route screen. The
 * via index comes from the fragment arguments. The label and progress bar are filled once from the
 * view model's progress. Pressing validate writes the duration into the RouteFragment's view model
 * and then pops this screen.
 */
package com.calberio.route.ui.via

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.calberio.core.R
import com.calberio.core.util.CoreFragment
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.route.databinding.ViaFragmentBinding
import com.calberio.route.ui.RouteFragment
import com.calberio.route.ui.RouteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class ViaFragment : CoreFragment<ViaFragmentBinding, ViaViewModel>(title = R.string.duration_etape) {
    companion object {
        internal const val INTENT_VIA_INDEX = "INTENT_VIA_INDEX"
    }

    /**
     * Bundle.getInt gives 0 when the key is absent, and the elvis gives 0 when there are no
     * arguments, so a missing index targets the first via.
     */
    private val viaIndex: Int by lazy {
        arguments?.getInt(INTENT_VIA_INDEX) ?: 0
    }

    override val viewModel: ViaViewModel by viewModel()

    /**
     * No observers are registered here, so the label and progress bar only show progress as it
     * stands when the view is created.
     */
    override fun ViaViewModel.registerUI() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ViaFragmentBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.validate.setOnClickListener {
            val navController = findNavController()
            // The route screen further down the stack receives the chosen duration
            val routeFragment = navController.getFragmentAt(navController.findFragmentDepth(RouteFragment::class.java))
            // If no RouteFragment is found on the stack, a generic error toast is shown and the
            // screen stays open.
            if (routeFragment is RouteFragment) {
                routeFragment.getViewModel<RouteViewModel>()
                    .setViaDuration(viaIndex, viewModel.duration)
                // The pop happens after setViaDuration, so the route view model already holds the
                // new duration when its screen comes back.
                findNavController().popBack()
            } else {
                Toast.makeText(requireContext(), R.string.error_generic, Toast.LENGTH_SHORT).apply { show() }
            }
        }
        // A null progress leaves the text null; otherwise, for example, progress 90 is formatted
        // as 90L with hour depth.
        binding.viaValue.text = viewModel.progress.value?.let { duration ->
            CoreFormatTools
                .formatDurationToDisplay(
                    duration.toLong(),
                    view.resources,
                    CoreFormatTools.DurationDepth.Hour
                )
        }
        viewModel.progress.value?.let {
            binding.progressBar.progress = it
        }
    }
}

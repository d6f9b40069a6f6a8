/*
 * The multi-via editor opened from the route screen: the vias of the route search (from the route
 * screen further down the stack) and a row adding one. Tapping a via opens its stay duration when
 * the network lets vias carry one (INTENT_VIA_WITH_DURATION), removing it searches again without
 * it, adding one picks a place in the search. Without the route screen under it, it closes.
 */
package com.calberio.route.ui.multivia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.calberio.route.R
import com.calberio.route.databinding.MultiViaFragmentBinding
import com.calberio.route.ui.RouteFragment
import com.calberio.route.ui.RouteViewModel
import com.calberio.route.ui.addViaClicked
import com.calberio.route.ui.via.ViaFragment
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import kotlinx.coroutines.launch

class MultiViaFragment : NavigationFragment() {

    private val withDuration: Boolean by lazy { arguments?.getBoolean(INTENT_VIA_WITH_DURATION) ?: false }

    private var binding: MultiViaFragmentBinding? = null

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions(title = getString(R.string.route_update_via_steps))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MultiViaFragmentBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = findNavController()
        val routeFragment = navController.getFragmentAt(navController.findFragmentDepth(RouteFragment::class.java)) as? RouteFragment
        val routeViewModel: RouteViewModel = routeFragment?.viewModel ?: run {
            navController.popBack()
            return
        }
        val adapter = multiViaAdapter(
            onViaItemClick = { step ->
                if (withDuration) {
                    navController.navigate(ViaFragment(), bundleOf(ViaFragment.INTENT_VIA_INDEX to step.index))
                }
            },
            onRemoveViaItemClick = { step -> routeViewModel.removeVia(step.index) },
            onAddViaItemClick = {
                val activity = activity ?: return@multiViaAdapter
                lifecycleScope.launch { routeViewModel.addViaClicked(activity, this@MultiViaFragment) }
            },
        )
        binding?.viaList?.adapter = adapter
        routeViewModel.viaList.observe(viewLifecycleOwner) { vias ->
            adapter.items = vias.mapIndexed { index, (title, duration) ->
                MultiViaItem.Step(index, title, duration?.toLong())
            } + MultiViaItem.AddStep(vias.size)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        const val INTENT_VIA_WITH_DURATION = "INTENT_VIA_WITH_DURATION"
    }
}

/*
 * Shows the filter switches in a list and passes each switch click to the view model, which holds
 * the filter state. The adapter is created in onViewCreated and fed from the view model's filters
 * LiveData in registerUI. Filters are saved every time the fragment pauses. Navigation requests
 * from the view model lead to login or profile selection.
 */
package com.calberio.android.eticketing.ui.filters

import android.os.Bundle
import android.view.View
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.filters.FiltersItem
import com.calberio.android.eticketing.databinding.FiltersFragmentBinding
import com.calberio.android.eticketing.ui.common.HomeAction
import com.calberio.android.eticketing.ui.profile.ChooseTicketingProfileFragment
import com.calberio.core.util.CoreDataFragment
import com.calberio.features.Authentication
import com.calberio.features.getFragmentWithFullName
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.fragment.autoClearedValue
import org.koin.androidx.viewmodel.ext.android.viewModel

class FiltersFragment : CoreDataFragment<FiltersFragmentBinding, FiltersViewModel>(
        R.layout.filters_fragment,
        false,
        R.string.mTicket_product_filters_title
) {

    override val viewModel: FiltersViewModel by viewModel()

    /**
     * Assigned in onViewCreated and read by the filters observer, so it must be set before any
     * items arrive.
     */
    private var filtersAdapter by autoClearedValue<AsyncListDifferDelegationAdapter<FiltersItem>>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        filtersAdapter = filtersAdapter(view.context) {
            viewModel.updateFilterSwitch(it)
        }
        binding.recyclerView.adapter = filtersAdapter
    }

    override fun onPause() {
        super.onPause()
        // Saving on every pause keeps switch changes when the user leaves the screen, with no
        // explicit save step.
        viewModel.saveFilters()
    }

    override fun FiltersViewModel.registerUI() {
        viewModel.filters.observe(viewLifecycleOwner) {
            // setItems hands the list to the async differ, which works out the changed rows
            // instead of redrawing them all.
            filtersAdapter.setItems(it)
        }

        requestAction.observeEvent(viewLifecycleOwner) { action ->
            when (action) {
                // Login navigation happens only when the authentication fragment class is found;
                // otherwise the request does nothing.
                HomeAction.LOGIN -> if (getFragmentWithFullName(Authentication.MAIN_FRAGMENT) != null) findNavController().navigate(Authentication.getMainClass(requireContext()))
                HomeAction.PROFILE -> findNavController().navigate(ChooseTicketingProfileFragment.newInstance())
                // BUY and EDIT_USER requests do nothing on this screen.
                HomeAction.BUY -> {}
                HomeAction.EDIT_USER -> {}
            }
        }
    }
}

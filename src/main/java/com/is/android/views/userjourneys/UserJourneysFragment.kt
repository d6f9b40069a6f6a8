/*
 * One page of "My journeys": the journeys still to come (UPCOMING) or done (PAST, status 2), from
 * the view model of the tab screen holding the page, listed once the server answered.
 */
package com.`is`.android.views.userjourneys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class UserJourneysFragment : Fragment() {

    /**
     * Read from the arguments that newInstance sets; requireArguments throws if the fragment was
     * created without them.
     */
    private val page: Int get() = requireArguments().getInt(ARG_PAGE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast holds because onCreateView returns a RecyclerView.
        val list = view as RecyclerView
        val adapter = UserJourneysRecycleViewAdapter(requireContext(), page)
        // Page 1 is PAST and page 0 is UPCOMING, matching the tab positions in
        // UserJourneysTabFragment.
        val past = page == UserJourneysTabFragment.PAST
        (requireParentFragment() as UserJourneysTabFragment).viewModel.journeys.filterNotNull().onEach { journeys ->
            adapter.setUserJourneys(journeys.filter { (it.status == DONE) == past })
            // The adapter is attached only at the first non-null list, so the "none" row cannot
            // show before the server answers; later lists only refresh its data.
            if (list.adapter == null) list.adapter = adapter
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        private const val ARG_PAGE = "page"
        /**
         * Status 2 sends a journey to PAST; any other status goes to UPCOMING. For example, status
         * 1 on the PAST page gives (false) == true, which is false, so it is dropped.
         */
        private const val DONE = 2

        fun newInstance(page: Int) = UserJourneysFragment().apply { arguments = bundleOf(ARG_PAGE to page) }
    }
}

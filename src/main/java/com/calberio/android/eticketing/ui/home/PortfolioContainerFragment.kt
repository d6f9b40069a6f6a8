/*
 * Hosts the portfolio screen under a toolbar titled with the use-ticket string and inflates its
 * layout through view binding. An options menu is enabled only when the
 * eticketing_should_display_portfolio_options boolean resource is true. Choosing its options entry
 * opens a bottom sheet. The sheet's items come from the injected options provider, given the
 * current connection state from the view model and the navigation controller.
 */
package com.calberio.android.eticketing.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.databinding.PortfolioContainerFragmentBinding
import com.calberio.android.eticketing.ui.common.BottomSheetOptionsProvider
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class PortfolioContainerFragment : NavigationFragment() {
    private val viewModel: EticketingHomeViewModel by viewModel()

    private val optionsItem: BottomSheetOptionsProvider by inject()

    override fun hasToolbar(): ToolbarOptions {
        return ToolbarOptions(title = getString(R.string.mTicket_pages_use_ticket))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is not called, so the options menu never appears.
        setHasOptionsMenu(resources.getBoolean(R.bool.eticketing_should_display_portfolio_options))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.container_options, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.legacy_action_view_options -> {
                BottomSheetMenu.show (
                    activity = requireActivity(), items = optionsItem.getPortfolioItems(requireContext(), viewModel.isConnected(), findNavController())
                )
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = PortfolioContainerFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }
}

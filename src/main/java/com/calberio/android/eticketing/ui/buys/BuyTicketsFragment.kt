/*
 * The native ticket catalog: the products on sale for the chosen profile (and sub-network, from
 * the ETICKETING_ARG_MODE argument), each with its quantity selector and price, origin-destination
 * products to define, and a recap card with the basket's total and the buy button once something
 * is in the basket. Buying prices the basket on the server and opens its summary. A message (not
 * signed in, service down, empty catalog) shows above the list, with its action; a pricing error
 * is shown as a short message. Tapping a card opens the product's details. Adding the first of a
 * product that can be paid in installments first asks how to pay it, in a bottom sheet. "Choose
 * the trip" of an origin-destination product opens its trip selector; the trip chosen there joins
 * the list with its price. A product's documents button opens the list of the documents it asks
 * for. The filters button, with the number of options switched off, opens the catalogue's
 * filters; back on the catalogue they apply. The toolbar's options item opens the catalogue's
 * options sheet (order history, terms of sale).
 */
package com.calberio.android.eticketing.ui.buys

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.components.MTicketError
import com.calberio.android.eticketing.ui.common.BottomSheetOptionsProvider
import com.calberio.android.eticketing.ui.evidences.EvidencesListFragment
import com.calberio.android.eticketing.ui.filters.FiltersFragment
import com.calberio.android.eticketing.ui.od.ODSelectorFragment
import com.calberio.android.eticketing.ui.od.ODSelectorViewModel
import com.calberio.android.eticketing.ui.resumes.ResumeBuyTicketsFragment
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.sdk.result.observeEvent
import kotlinx.collections.immutable.persistentListOf
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class BuyTicketsFragment : ComposeFragment(titleRes = R.string.mticket_buy_title), BuyTicketClickListener {

    private val viewModel: BuyTicketsViewModel by viewModel()

    /** The trip selector's state, kept by the activity so that it outlives the selector's screens. */
    private val odSelector: ODSelectorViewModel by activityViewModel()

    private val optionsItem: BottomSheetOptionsProvider by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.container_options, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.legacy_action_view_options) {
            BottomSheetMenu.show(
                requireActivity(),
                items = optionsItem.getProductsItems(requireContext(), viewModel.isConnected(), findNavController())
            )
            true
        } else super.onOptionsItemSelected(item)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.dismissableError.observeEvent(viewLifecycleOwner) { message ->
            Toast.makeText(requireContext(), message.customMessage ?: getString(message.message), Toast.LENGTH_LONG).show()
        }
        odSelector.odSelection.observeEvent(viewLifecycleOwner) { viewModel.addOdProduct(it) }
        viewModel.basket.observeEvent(viewLifecycleOwner) { basket ->
            findNavController().navigate(ResumeBuyTicketsFragment.newInstance(basket))
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted: back from the filters, this screen is resumed before the filters screen is
        // paused (where it saves them), in the same transaction; the read then waits for that save.
        requireView().post { viewModel.loadFilters() }
    }

    @Composable
    override fun SetContent() {
        val products by viewModel.productList.collectAsState(persistentListOf())
        val validated by viewModel.validatedEvidencesIds.collectAsState()
        val loading by viewModel.loading.observeAsState(false)
        val error by viewModel.error.observeAsState()
        val cart = products.filterIsInstance<BuyItem.BuyItemWithPrice>().filter { it.quantity > 0 }
        val filtersOff by viewModel.activeFiltersCount.collectAsState()
        Column(modifier = Modifier.fillMaxSize()) {
            TextButton(onClick = { findNavController().navigate(FiltersFragment()) }) {
                Text(
                    if (filtersOff > 0) stringResource(R.string.mticket_filters_button, filtersOff)
                    else stringResource(R.string.mTicket_product_filters_title)
                )
            }
            if (loading) CircularProgressIndicator(modifier = Modifier.padding(16.dp))
            error?.let { MTicketError(error = it) }
            ProductsList(
                products = products,
                validatedEvidencesIds = validated,
                listener = this@BuyTicketsFragment,
                modifier = Modifier.weight(1f).fillMaxWidth(),
            )
            if (cart.isNotEmpty()) {
                BuyTicketsRecapCard(
                    price = cart.sumOf { it.price.amount * it.quantity },
                    totalCount = cart.sumOf { it.quantity },
                    currency = cart.first().price.currency,
                    onPurchase = { viewModel.computeTotalPrice() },
                )
            }
        }
    }

    override fun onQuantityMore(item: BuyItem.BuyItemWithPrice) {
        if (item.quantity == 0 && item.installments.size > 1) chooseInstallments(item)
        else viewModel.onProductQuantityChanged(item, item.quantity + 1, item.selectedInstallment)
    }

    /**
     * Opens the installments sheet for [item]; the count chosen there adds one [item] paid that
     * way, closing the sheet adds nothing. The sheet answers on its own fragment manager.
     */
    private fun chooseInstallments(item: BuyItem.BuyItemWithPrice) {
        val sheets = findBottomSheetFlowController()
        sheets.addToCurrentFlow(ChooseInstallmentsFragment.newInstance(item.installments, viewModel.getSelectedInstallment()))
        (sheets.bottomSheetNavigation as? Fragment)?.childFragmentManager
            ?.setFragmentResultListener(ChooseInstallmentsFragment.INSTALLMENTS_RESULT, viewLifecycleOwner) { _, result ->
                @Suppress("DEPRECATION")
                val chosen = result.get(ChooseInstallmentsFragment.INSTALLMENTS_SELECTED_VALUE) as? Int
                if (chosen != null) viewModel.onProductQuantityChanged(item, item.quantity + 1, chosen)
            }
    }

    override fun onQuantityLess(item: BuyItem.BuyItemWithPrice) {
        viewModel.onProductQuantityChanged(item, item.quantity - 1, item.selectedInstallment)
    }

    override fun onDefine(buyItem: BuyItem.BuyItemOD) {
        odSelector.loadODs(buyItem.id)
        findNavController().navigate(ODSelectorFragment.newInstance(buyItem.id, buyItem.name, buyItem.description))
    }

    override fun onShowDescription(item: BuyItem) {
        findNavController().navigate(ProductDetailFragment.newInstance(item))
    }

    override fun onShowEvidences(item: BuyItem) {
        findNavController().navigate(EvidencesListFragment.newInstance(item, viewModel.subNetworkId))
    }
}

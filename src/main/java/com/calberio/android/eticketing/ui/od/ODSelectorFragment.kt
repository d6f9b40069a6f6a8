/*
 * Shows the chosen product's description and lets the user pick an origin and a destination, then
 * add the product for that pair. Tapping either end opens a chooser screen for it. The view model
 * is scoped to the host activity and holds the selection, price, loading and error state, which
 * registerUI mirrors into the views. On recreation the saved origin and destination are reapplied
 * only after the ODs have been reloaded. The add button stays disabled until a price exists.
 */
package com.calberio.android.eticketing.ui.od

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.binding.formatPrice
import com.calberio.android.eticketing.data.od.ODType
import com.calberio.android.eticketing.databinding.OdSelectionFragmentBinding
import com.calberio.core.util.CoreFragment
import com.`is`.android.sharedextensions.bundleOf
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf

/**
 * This fragment allows to select an Ods pair for a given source.
 */
internal class ODSelectorFragment : CoreFragment<OdSelectionFragmentBinding, ODSelectorViewModel>() {

    /**
     * The viewModel associated to the fragment
     */
    override val viewModel: ODSelectorViewModel by activityViewModel {
        // Because the view model is scoped to the activity, other screens in the same activity
        // share this instance and its selection; the fragment arguments, or an empty bundle, are
        // passed as its parameters.
        parametersOf(arguments ?: bundleOf())
    }

    /**
     * The product ID used to identify the product
     */
    private val productId by lazy { arguments?.getString(EXTRA_PRODUCT_ID, "") ?: "" }

    /**
     * The product name
     */
    private val productName by lazy { arguments?.getString(EXTRA_PRODUCT_NAME, "") ?: "" }

    /**
     * The product description
     */
    private val productDesc by lazy { arguments?.getString(EXTRA_PRODUCT_DESC, "") ?: "" }

    override fun hasToolbar(): ToolbarOptions? = ToolbarOptions(title = productName)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = OdSelectionFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs only on recreation, restoring the selection from the bundle written in
        // onSaveInstanceState; a key that was never saved yields null.
        if (savedInstanceState != null) {
            with(viewModel) {
                loadODs(productId) {
                    // Select OD after ODs has been loaded and applied in viewModel
                    selectedOrigin(savedInstanceState.getParcelable(INSTANCE_STATE_ORIGINE))
                    selectedDestination(savedInstanceState.getParcelable(INSTANCE_STATE_DESTINATION))
                }
            }
        }

        binding.description.text = productDesc

        binding.origin.setOnClickListener {
            findNavController().navigate(ODChooserFragment.newInstance(ODType.ORIGIN))
        }

        binding.destination.setOnClickListener {
            findNavController().navigate(ODChooserFragment.newInstance(ODType.DESTINATION))
        }

        binding.buttonAdd.setOnClickListener {
            // Commits the current pair for this product, then leaves the screen.
            viewModel.selectOD(productId)
            findNavController().popBack()
        }
    }

    override fun ODSelectorViewModel.registerUI() {

        viewModel.error.observe(viewLifecycleOwner) {
            error.value?.let {
                binding.error.ticketError = it
            }
            // The main content is hidden whenever an error is shown.
            binding.error.root.isVisible = error.value != null
            binding.mainLayout.isVisible = !binding.error.root.isVisible
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            binding.loading.root.isVisible = it
            // Main content shows only when neither the loading view nor the error view is visible,
            // so the two observers agree whatever order they fire in.
            binding.mainLayout.isVisible = !binding.loading.root.isVisible && !binding.error.root.isVisible
        }

        viewModel.origin.observe(viewLifecycleOwner) {
            binding.origin.text = it?.name ?: requireContext().getString(R.string.mTicket_tickets_catalog_od_origin_value)
            // The destination cannot be picked until an origin is set, and clearing the origin
            // disables it again.
            binding.destination.isEnabled = it != null
        }

        viewModel.destination.observe(viewLifecycleOwner) {
            binding.destination.text = it?.name
                ?: requireContext().getString(R.string.mTicket_tickets_catalog_od_destination_value)
        }

        viewModel.price.observe(viewLifecycleOwner) {
            binding.price.formatPrice(it)
            binding.price.isVisible = it != null
            // Adding is allowed only while a price is known; a null price hides the price and
            // disables the button.
            binding.buttonAdd.isEnabled = it != null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        with(viewModel) {
            // Null ends are not stored, so on restore their keys are absent and null is passed to
            // the view model.
            origin.value?.let { outState.putParcelable(INSTANCE_STATE_ORIGINE, it) }
            destination.value?.let { outState.putParcelable(INSTANCE_STATE_DESTINATION, it) }
        }
    }

    companion object {

        private const val INSTANCE_STATE_ORIGINE = "instance_state_origin"
        private const val INSTANCE_STATE_DESTINATION = "instance_state_destination"

        private const val EXTRA_PRODUCT_ID = "od_selector_extra_product_id"
        private const val EXTRA_PRODUCT_NAME = "od_selector_extra_product_name"
        private const val EXTRA_PRODUCT_DESC = "od_selector_extra_product_desc"

        /**
         * Builds the fragment with the product id, name and description as arguments; the lazy
         * fields fall back to an empty string when one is missing.
         */
        fun newInstance(id: String, name: String, description: String): ODSelectorFragment {
            return ODSelectorFragment().apply {
                arguments = bundleOf(
                    EXTRA_PRODUCT_ID to id,
                    EXTRA_PRODUCT_NAME to name,
                    EXTRA_PRODUCT_DESC to description
                )
            }
        }
    }
}

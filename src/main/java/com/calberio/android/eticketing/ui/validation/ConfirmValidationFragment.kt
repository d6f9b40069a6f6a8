/*
 * Shows a confirmation screen for the view model's validation contract: a recap of ticket quantity
 * and name, plus a title chosen by correspondence. The button asks the view model to validate,
 * then closes the screen. registerUI reads binding, so it depends on onCreateView having assigned
 * it.
 */
package com.calberio.android.eticketing.ui.validation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.databinding.ConfirmValidationFragmentBinding
import com.calberio.core.util.CoreFragment
import com.`is`.android.sharedextensions.gone
import com.`is`.android.sharedextensions.visible
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class ConfirmValidationFragment :
    CoreFragment<ConfirmValidationFragmentBinding, ConfirmValidationViewModel>(
        title = R.string.mticket_confirm_validation_page_title
    ) {

    override val viewModel: ConfirmValidationViewModel by viewModel()

    /**
     * Keeps the base toolbar options, if any, and swaps in a close icon that pops this screen
     * without validating.
     */
    override fun hasToolbar(): ToolbarOptions? {
        return super.hasToolbar()?.let {
            ToolbarOptions(
                title = it.title,
                navigationIcon = com.calberio.core.R.drawable.ic_clear_black_24dp,
                navigationClickListener = {
                    findNavController().popBack()
                }
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ConfirmValidationFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun ConfirmValidationViewModel.registerUI() {
        // With no contract, the recap, title and message keep their layout defaults.
        validationContract?.let {
            // The plural form is picked by quantity and then formatted with the quantity and the
            // name. For example, a quantity of 2 fills both placeholders. The result is parsed as
            // HTML, so markup in the resource is rendered.
            binding.recapInfo.text =
                HtmlCompat.fromHtml(
                    resources.getQuantityString(
                        R.plurals.mticket_confirm_validation_ticket_selected,
                        it.quantity,
                        it.quantity,
                        it.name
                    ),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            if (it.correspondence) {
                binding.message.gone()
                binding.title.text = getString(R.string.mticket_confirm_correspondence_page_title)
            } else {
                binding.message.visible()
                binding.title.text = getString(R.string.mTicket_confirm_validation_title_label)
            }
        }

        binding.button.setOnClickListener {
            when (validationContract) {
                null -> {
                    // Do nothing
                }
                else -> {
                        viewModel.doValidate()
                }
            }
            // The screen closes whether or not validation was launched, and it does not wait for
            // the launched work to finish.
            findNavController().popBack()
        }
    }
}

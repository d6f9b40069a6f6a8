/*
 * Collects a user's bank details and hands each edit to InputIbanViewModel, which keeps the draft
 * and decides when the confirm button may be enabled. The IBAN is typed through a masked input,
 * while address, postal code and city use plain text watchers. The country is picked from a
 * dialog, and its chosen name reaches the view model through the country field's own text watcher.
 * onCreateView inflates the binding, onViewCreated wires the listeners, and registerUI reacts to
 * view-model state: validation toggles the button, loading swaps its label for a progress
 * indicator, a save pops back, and an error shows an alert.
 */
package com.calberio.authentication.ui.profile.documents

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.view.isVisible
import com.calberio.authentication.R
import com.calberio.authentication.databinding.InputIbanFragmentBinding
import com.calberio.core.util.CoreFragment
import com.calberio.design.tools.alert
import com.calberio.design.ui.paulAlert
import com.calberio.design.ui.Paul
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.setBottomScrollingInsets
import com.`is`.android.sharedextensions.getThemeColor
import com.redmadrobot.inputmask.MaskedTextChangedListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class InputIbanFragment : CoreFragment<InputIbanFragmentBinding, InputIbanViewModel>(
    title = R.string.user_banking_information
) {

    override val viewModel: InputIbanViewModel by viewModel()

    // Last validation result, so the end of a send restores the button to match the form.
    private var isFormValid = false

    /**
     * Country names for the picker, built once on first use. Locales without a country give a
     * blank name and are dropped. Many locales share one country, hence distinct. The list is
     * sorted and then never changes, so a picker index always maps to the same name used in
     * setText below.
     */
    private val countries by lazy {
        return@lazy (Locale.getAvailableLocales())
            .map { it.displayCountry }
            .filterNot {
                it.trim().isBlank()
            }
            .distinct()
            .sorted()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ScrollView {
        // Stored on the fragment property that onViewCreated and the observers in registerUI read
        // later.
        binding = InputIbanFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Suppress("ComplexMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A local copy, so the listeners below capture this binding instance instead of reading
        // the property each time they run.
        val binding = binding
        binding.formContainer.setBottomScrollingInsets()

        val insertMask = "[AA][…]"

        // Reformats the IBAN field as it is typed and reports only the extracted value to the view
        // model on every change, so the draft holds no mask formatting.
        MaskedTextChangedListener.installOn(
            binding.ibanInputText,
            insertMask,
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                    viewModel.updateIban(extractedValue)
                }
            }
        )

        binding.countryInputText.setOnClickListener {
            context?.alert {
                // Tapping an item writes that name into the field, which fires the country
                // TextWatcher below. That is how a selection reaches the view model. getOrNull
                // returns null instead of throwing if the index falls outside the list.
                items(countries) { dialog, i ->
                    binding.countryInputText.setText(
                        countries.getOrNull(i)
                    )
                    dialog.dismiss()
                }
            }?.show()
        }

        binding.confirm.setOnClickListener {
            viewModel.sendIban()
        }

        with(binding) {
            // Each watcher sends the whole field text after every edit, and the view model
            // revalidates on each call.
            inputAddress.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        viewModel.updateAddress(s.toString())
                    }
                }
            )
            postalCodeInputText.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        viewModel.updatePostCode(s.toString())
                    }
                }
            )
            // The text here comes from the picker as a display name, which the view model converts
            // to an ISO country code.
            countryInputText.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        viewModel.updateCountry(s.toString())
                    }
                }
            )
            cityInputText.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        viewModel.updateCity(s.toString())
                    }
                }
            )
        }
        // Shadow colours exist only from API 28, so older devices keep the default shadow on the
        // confirm button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.confirm.outlineAmbientShadowColor = requireContext().getThemeColor(
                androidx.appcompat.R.attr.colorPrimary
            )
            binding.confirm.outlineSpotShadowColor = requireContext().getThemeColor(
                androidx.appcompat.R.attr.colorPrimary
            )
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed, even
     * if the fragment itself lives on.
     */
    override fun InputIbanViewModel.registerUI() {
        enableValidation.observeEvent(viewLifecycleOwner, { validation ->
            isFormValid = validation
            binding.confirm.isEnabled = validation
        })
        // While a send runs, the button is disabled and its label cleared so the progress
        // indicator stands in for it. When loading ends, the button is re-enabled only if the
        // last validation result allowed it.
        loading.observe(viewLifecycleOwner) { isLoading ->
            binding.progress.isVisible = isLoading
            binding.confirm.isEnabled = isLoading.not() && isFormValid
            binding.confirm.text = if (isLoading) "" else getString(
                R.string.user_fill_in_information
            )
        }
        // A successful save closes this screen.
        savedIban.observeEvent(viewLifecycleOwner) {
            findNavController().popBack()
        }
        // Every send failure shows the same missing-parameters alert.
        error.observeEvent(viewLifecycleOwner) {
            showAlert(
                Paul.error(requireContext())
            )
        }
    }

    /**
     * Shows an alert that uses the given view as its icon, with a fixed error title and body and
     * an OK button that only dismisses it. Returns the dialog that was shown.
     */
    fun showAlert(view: View): DialogInterface = requireContext().paulAlert(
        paul = { view },
        viewBinding = {
            title.text = getString(
                com.calberio.core.R.string.paul_error_title
            )
            body.text = getString(
                com.calberio.core.R.string.form_missing_parameters
            )
        }
    ) {
        positiveButton(android.R.string.ok) {}
    }.show()
}

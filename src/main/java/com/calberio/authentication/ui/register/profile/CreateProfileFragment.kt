/*
 * Shows the profile step of registration and wires its optional sections to resource flags and the
 * shared registration view model. onViewCreated first lets the base class set up. It then toggles
 * the email field and the privacy, age-verification and mentionsLegales views from boolean
 * resources, and makes cguText and privacyText open view model URLs. It calls initBindings last.
 * initBindings decides whether the birthdate field appears and how its hint reads. The date picker
 * writes the chosen date both into the view model and into the visible text field.
 */
package com.calberio.authentication.ui.register.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.calberio.authentication.R
import com.calberio.authentication.data.register.profile.AdditionalUserFields
import com.calberio.authentication.databinding.AuthenticationCreateProfileFragmentBinding
import com.calberio.authentication.ui.common.views.ValidationMode
import com.calberio.authentication.ui.register.RegisterBaseFragment
import com.calberio.authentication.ui.register.RegistrationStep
import com.calberio.authentication.ui.register.RegistrationViewModel
import com.calberio.core.util.configuration.LocaleHelper
import com.calberio.core.util.date.datePicker
import com.ncapdevi.fragnav.ToolbarOptions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class CreateProfileFragment : RegisterBaseFragment<AuthenticationCreateProfileFragmentBinding>(R.layout.authentication_create_profile_fragment) {

    override fun hasToolbar() = ToolbarOptions()
    override fun getStep(): RegistrationStep = RegistrationStep.PROFILE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The email field is shown only when the view model is in PHONE validation mode; in every
        // other mode it stays hidden.
        binding.emailInputLayout.isVisible = viewModel.mode == ValidationMode.PHONE
        // Tapping opens viewModel.cguUrl with an ACTION_VIEW intent, so the system chooses which
        // app handles the link.
        binding.cguText.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(viewModel.getCguUrl()))) }
        // The privacy check box and its text read one shared resource flag, so they are always
        // shown or hidden together.
        val hasPrivacy = view.context.resources.getBoolean(com.calberio.core.R.bool.has_privacy)
        binding.privacyCheck.isVisible = hasPrivacy
        binding.privacyText.isVisible = hasPrivacy
        binding.privacyText.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(viewModel.getPrivacyUrl()))) }
        // The age verification pair follows the same pattern, using its own flag from the
        // com.is.android resources.
        val hasAgeVerificationOnRegister = view.context.resources.getBoolean(com.`is`.android.R.bool.has_age_verification_on_register)
        binding.ageVerificationCheck.isVisible = hasAgeVerificationOnRegister
        binding.ageVerificationText.isVisible = hasAgeVerificationOnRegister
        val hasMentionsLegales = view.context.resources.getBoolean(com.`is`.android.R.bool.has_mentions_legales_on_register)
        binding.mentionsLegales.isVisible = hasMentionsLegales
        initBindings(viewModel)
    }

    private fun initBindings(viewModel: RegistrationViewModel) {
        // The birthdate field is shown only if BIRTHDATE is among the view model's additional
        // fields, but its hint and click listener are still set when it is hidden.
        binding.birthdateInputText.isVisible = viewModel.additionalFields.contains(AdditionalUserFields.BIRTHDATE)
        // The hint gets a suffix from getOptionalOrRequiredString: a required birthdate inserts an
        // empty string, and an optional one inserts the authentication_optional text.
        binding.birthdateInputText.hint = getString(R.string.authentication_birthdate, getOptionalOrRequiredString(viewModel.requiredFields.contains(AdditionalUserFields.BIRTHDATE)))
        binding.birthdateText.setOnClickListener { setupBirthDatePicker() }
    }

    /**
     * Required fields get no marker and optional ones get the localized optional label, so only
     * optional fields are flagged in hints.
     */
    private fun getOptionalOrRequiredString(isRequired: Boolean): String = when (isRequired) {
        true -> ""
        false -> getString(R.string.authentication_optional)
    }

    private fun setupBirthDatePicker() {
        // Date() is the current moment and is passed as maximumDate, which sets the latest date
        // the picker allows for a birthdate.
        datePicker(requireContext(), maxDate = Date()) {
            // The picked time is stored in the view model first; the text set below is only a
            // display copy.
            viewModel.updateBirthdate(it.time)
            // The text uses the date_format_ymd pattern in the current app locale, and
            // Locale.FRANCE is passed to LocaleHelper.attemptFormat as a further locale argument.
            binding.birthdateText.setText(
                with(LocaleHelper) { it.time.attemptFormat(
                    SimpleDateFormat(getString(com.calberio.sdk.R.string.date_format_ymd), LocaleHelper.getCurrentLocale(requireContext())),
                    Locale.FRANCE
                ) }
            )
        }
    }
}

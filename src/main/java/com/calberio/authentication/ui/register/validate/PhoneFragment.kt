/*
 * Shows the phone validation step and lets the user pick a country code from a dialog.
 * onViewCreated attaches phoneListener to the country code input. The listener hides the keyboard,
 * lists every CountryCode label in enum order and stores the tapped entry in
 * viewModel.form.phone.country.
 */
package com.calberio.authentication.ui.register.validate

import android.os.Bundle
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calberio.authentication.R
import com.calberio.authentication.databinding.AuthenticationCreatePhoneFragmentBinding
import com.calberio.authentication.ui.common.views.CountryCode
import com.calberio.authentication.ui.register.RegisterBaseFragment
import com.calberio.authentication.ui.register.RegistrationStep
import com.calberio.sdk.tools.KeyboardTools
import com.ncapdevi.fragnav.ToolbarOptions

internal class PhoneFragment : RegisterBaseFragment<AuthenticationCreatePhoneFragmentBinding>(R.layout.authentication_create_phone_fragment) {

    override fun getStep(): RegistrationStep = RegistrationStep.VALIDATE

    override fun hasToolbar() = ToolbarOptions()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.countryCodeInput.setOnClickListener(phoneListener)
    }

    /**
     * This property is initialized when the fragment is constructed, so it is ready before
     * onViewCreated attaches it.
     */
    private val phoneListener = View.OnClickListener { v ->
        KeyboardTools.hideKeyboard(activity)
        // Labels are built in CountryCode.values() order, so the dialog's which index in the
        // handler below maps straight back to the same enum entry.
        val items = CountryCode.values().indices.map { CountryCode.values()[it].getLabel(v.context) }.toTypedArray()
        MaterialAlertDialogBuilder(v.context).apply {
            setTitle(com.calberio.core.R.string.country_code)
            setItems(items) { _, which -> viewModel.form.phone.country.set(CountryCode.values()[which]) }
        }.create().show()
    }
}

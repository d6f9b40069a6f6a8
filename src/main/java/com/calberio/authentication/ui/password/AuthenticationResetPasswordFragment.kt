/*
 * Builds the reset-password screen, where the user can set a new password or reach a contact for
 * help. The help text is plain description followed by a tinted "contact us" part, and tapping it
 * hands the activity to the view model's contacts picker. In registerUI the fragment observes two
 * view model events: a finished reset moves to the password-changed screen, and a selected contact
 * opens an e-mail composer. Both observers are tied to viewLifecycleOwner, so they stop when the
 * view is destroyed.
 */
package com.calberio.authentication.ui.password

import android.os.Bundle
import android.view.View
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import com.calberio.authentication.R
import com.calberio.authentication.databinding.AuthenticationResetPasswordFragmentBinding
import com.calberio.authentication.ui.common.AuthenticationBaseFragment
import com.calberio.core.util.contact.startCreateEmail
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.setBottomScrollingInsets
import com.`is`.android.views.passwordreset.passwordchanged.PasswordChangedFragment
import com.`is`.android.sharedextensions.getCompatColor
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class AuthenticationResetPasswordFragment :
    AuthenticationBaseFragment<AuthenticationResetPasswordFragmentBinding, ResetPasswordViewModel>(R.layout.authentication_reset_password_fragment) {
    override val viewModel: ResetPasswordViewModel by viewModel()

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rootScrollView.setBottomScrollingInsets()
        // The help text is rebuilt on every view creation, so a recreated view gets the same
        // two-part text again.
        binding.resetHelp.text = buildSpannedString {
            append(getString(com.calberio.core.R.string.password_issue_desc))
            // The colour is resolved from the fragment's own context and applied only to the
            // appended contact part, not to the description.
            val contactColor = getCompatColor(com.calberio.design.R.color.networkPrimaryColor)
            color(contactColor) {
                // The leading space keeps the two strings apart, since they are appended one after
                // the other with no separator between them.
                append(" ${getString(com.calberio.core.R.string.password_contact_us)}")
            }
        }

        // Open the contacts picker when the help text is clicked
        binding.resetHelp.setOnClickListener { viewModel.displayContacts.invoke(requireActivity()) }
    }

    override fun ResetPasswordViewModel.registerUI() {
        // When we got the result, we just navigate to the success screen
        resetPasswordEvent.observeEvent(viewLifecycleOwner) {
            // The fragment only navigates here; the view model sets this event only after a
            // request succeeds.
            findNavController().navigate(PasswordChangedFragment())
        }
        // Open the e-mail composer for the selected contact
        launchContact.observeEvent(viewLifecycleOwner) { action ->
            startCreateEmail(-1, action, null)
        }
    }
}

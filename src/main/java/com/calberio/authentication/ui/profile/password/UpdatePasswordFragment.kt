/*
 * Shows the change-password screen and returns to the previous screen when the handler's callback
 * runs or when the view model reports that the password changed.
 */
package com.calberio.authentication.ui.profile.password

import android.os.Bundle
import android.view.View
import com.calberio.authentication.R
import com.calberio.authentication.databinding.AuthenticationChangePasswordFragmentBinding
import com.calberio.authentication.ui.common.AuthenticationBaseFragment
import com.calberio.sdk.result.observeEvent
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class UpdatePasswordFragment : AuthenticationBaseFragment<AuthenticationChangePasswordFragmentBinding, UpdatePasswordViewModel>(
        layoutId = R.layout.authentication_change_password_fragment) {
    override val viewModel by viewModel<UpdatePasswordViewModel>()
    val handler = ChangePasswordHandler {
        findNavController().popBack()
    }
    override fun hasToolbar() = ToolbarOptions()
    /**
     * Observing with viewLifecycleOwner ties the subscription to the view, so it ends when the
     * view is destroyed even if the fragment lives on.
     */
    override fun UpdatePasswordViewModel.registerUI() {
        passwordChangedEvent.observeEvent(viewLifecycleOwner) {
            findNavController().popBack()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set after super.onViewCreated, so the base class's setup runs first.
        binding.handler = handler
    }
}

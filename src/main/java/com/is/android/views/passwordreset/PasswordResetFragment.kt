/*
 * Runs the password reset screen: it reads an email and a token from the fragment arguments, gives
 * them to the view model, and binds the layout to that view model. The view model's success, error
 * and contact events then lead to the confirmation screen, an error dialog, or the contacts
 * picker. If either argument is missing, a token-expired toast is shown and the screen pops itself
 * off the navigation stack.
 */
package com.`is`.android.views.passwordreset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.calberio.core.R
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.result.ErrorBody
import com.calberio.sdk.result.observeEvent
import com.`is`.android.databinding.ResetPasswordFragmentBinding
import com.`is`.android.views.passwordreset.passwordchanged.PasswordChangedFragment
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class PasswordResetFragment : NavigationFragment() {

    private val viewModel: PasswordResetViewModel by viewModel()

    private var binding: ResetPasswordFragmentBinding? = null

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val email = arguments?.getString(PASSWORD_REQUEST_EMAIL)
        val token = arguments?.getString(PASSWORD_REQUEST_TOKEN)
        // The reset needs both values, so if either one is absent the screen shows the
        // token-expired message and closes.
        if (email != null && token != null) {
            viewModel.email = email
            viewModel.token = token
        } else {
            context?.let {
                Toast.makeText(
                    it,
                    R.string.password_token_expired_error,
                    Toast.LENGTH_SHORT
                ).show()
            }
            findNavController().popBack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ResetPasswordFragmentBinding.inflate(inflater, container, false)
        // The binding is also kept in a field, and setting lifecycleOwner lets the layout's
        // observable data update with this fragment's view lifecycle.
        this.binding = binding
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are not doubled after the view is recreated.
        viewModel.passwordSuccessEvent.observeEvent(viewLifecycleOwner) {
            passwordSuccessfullyReset()
        }
        viewModel.passwordErrorEvent.observeEvent(viewLifecycleOwner) { error ->
            serverResponseError(error)
        }
        viewModel.contactEvent.observeEvent(viewLifecycleOwner) {
            viewModel.displayContacts(requireActivity())
        }
    }

    private fun passwordSuccessfullyReset() {
        findNavController().replace(PasswordChangedFragment())
    }

    private fun serverResponseError(error: Result.Error) {
        // The HTTP status picks the message. A 400 response is narrowed down by the code in its
        // JSON body, 404 means no matching user, and any other status gives the generic data
        // error. For example, a 400 body with code PASSWORD_RESET_TOKEN_INVALID shows the
        // token-expired text.
        val message = when (error.code) {
            400 -> {
                val errorBody = Gson().fromJson(error.body, ErrorBody::class.java)
                when (errorBody.code) {
                    RESET_TOKEN_INVALID -> getString(R.string.password_token_expired_error)
                    PASSWORD_INVALID -> getString(R.string.password_invalid_error)
                    else -> getString(R.string.password_data_error)
                }
            }
            404 -> getString(R.string.password_user_not_found_error)
            else -> getString(R.string.password_data_error)
        }
        showDefaultErrorAlert(message)
    }

    private fun showDefaultErrorAlert(errorMessage: String) {
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.apply {
            setMessage(errorMessage)
            // Because the listener is null, OK only dismisses the dialog.
            setPositiveButton(
                getString(R.string.KEY_OK),
                null
            )
        }.create().show()
    }

    companion object {
        const val PASSWORD_REQUEST_EMAIL = "PASSWORD_REQUEST_EMAIL"
        const val PASSWORD_REQUEST_TOKEN = "PASSWORD_REQUEST_TOKEN"
        /**
         * These values are compared with ErrorBody.code from 400 responses, and any other code
         * falls back to the generic data error.
         */
        private const val PASSWORD_INVALID = "PASSWORD_INVALID"
        private const val RESET_TOKEN_INVALID = "PASSWORD_RESET_TOKEN_INVALID"
    }
}

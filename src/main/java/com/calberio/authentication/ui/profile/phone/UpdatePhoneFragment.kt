/*
 * The change-phone screen: the number (the one given to newInstance, else the account's), the
 * request of a code sent to it by SMS, then the code, which, once confirmed, saves the number on
 * the account and closes the screen.
 */
package com.calberio.authentication.ui.profile.phone

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.asFlow
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import com.calberio.authentication.R
import com.calberio.authentication.ui.common.views.OutlinedFormItem
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.sdk.result.observeEvent
import org.koin.androidx.viewmodel.ext.android.viewModel

class UpdatePhoneFragment : ComposeFragment(titleRes = R.string.auth_phone_label) {

    /**
     * Koin's view model for this fragment, so the form and its step persist across view
     * recreation.
     */
    private val viewModel: UpdatePhoneViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every creation starts again at number entry; the phone is null when newInstance got
        // null.
        viewModel.setStep(ChangePhoneStep.PHONE)
        viewModel.setPhone(arguments?.getString(ARG_PHONE))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Moving to VALIDATE makes the form's check include the code as well as the number.
        viewModel.codeSentEvent.observeEvent(viewLifecycleOwner) { viewModel.setStep(ChangePhoneStep.VALIDATE) }
        // Both events are observed with the view's lifecycle, so the toast and popBack only happen
        // while the view exists.
        viewModel.phoneValidatedEvent.observeEvent(viewLifecycleOwner) {
            Toast.makeText(requireContext(), R.string.auth_phone_validated, Toast.LENGTH_SHORT).show()
            findNavController().popBack()
        }
    }

    @Composable
    override fun SetContent() {
        // remember keeps a single flow across recompositions; without it each recomposition would
        // build a new flow and restart collection from false.
        val loading by remember { viewModel.loading.asFlow() }.collectAsState(false)
        // Null until the first code-sent event, then stays non-null, which keeps the code field
        // shown afterwards.
        val codeSent by remember { viewModel.codeSentEvent.asFlow() }.collectAsState(null)
        // The form's number is read once as the starting text; after that each edit updates both
        // this state and the form.
        var phone by remember { mutableStateOf(viewModel.form.phone.item.data) }
        var code by remember { mutableStateOf("") }
        // The number's error as the form's check leaves it (form_empty_error: none), cleared on typing.
        var phoneError by remember { mutableStateOf(R.string.form_empty_error) }
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
            OutlinedFormItem(
                value = phone,
                isError = phoneError != R.string.form_empty_error,
                onValueChange = { phone = it; viewModel.form.phone.setData(it); phoneError = R.string.form_empty_error },
                modifier = Modifier.fillMaxWidth(),
                errorMessage = phoneError,
                label = { Text(stringResource(R.string.auth_phone_label)) },
            )
            // hasError is read after requestCode returns, so the field shows whatever error that
            // call left on the number item.
            Button(onClick = { viewModel.requestCode(); phoneError = viewModel.form.phone.item.hasError.get() }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                Text(stringResource(R.string.auth_phone_send_code))
            }
            // The code field and its button appear only once a code has been sent.
            if (codeSent != null) {
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it; viewModel.form.code.data = it },
                    label = { Text(stringResource(R.string.auth_validation_code_hint)) },
                    modifier = Modifier.fillMaxWidth(),
                )
                // The screen closes only when phoneValidatedEvent arrives, not when this button is
                // clicked.
                Button(onClick = viewModel::validate, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                    Text(stringResource(R.string.auth_phone_confirm_code))
                }
            }
        }
    }

    companion object {
        private const val ARG_PHONE = "update_phone_number"

        /**
         * A null phone is stored as null, which getString returns in onCreate.
         */
        fun newInstance(phone: String?) = UpdatePhoneFragment().apply { arguments = bundleOf(ARG_PHONE to phone) }
    }
}

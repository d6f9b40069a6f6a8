/*
 * Shows a Compose form for editing the user's postal address and keeps every field value in
 * ChangeAddressViewModel, which Koin provides. SetContent collects the view model's page state and
 * the saved (initial) address, then passes them to ChangeAddressContent. ChangeAddressContent
 * shows either the form or a spinner. Each field edit calls onFieldChanged with the new text and
 * an AddressFormInput tag. Confirm calls confirmAddress, and the view model's addressChangedEvent
 * then pops the back stack. Cancel pops the back stack without calling confirmAddress.
 */
package com.calberio.authentication.ui.profile.address

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calberio.authentication.R
import com.calberio.authentication.ui.common.views.OutlinedFormItem
import com.calberio.core.R as CoreR
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.design.compose.util.spacings
import com.calberio.model.authentication.data.user.UserAdress
import com.calberio.sdk.result.observeEvent
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChangeAddressFragment : ComposeFragment(titleRes = CoreR.string.address) {

    /**
     * Resolved lazily through Koin and scoped to this fragment, so the form values survive
     * recomposition and the spinner/form state switches.
     */
    private val viewModel by viewModel<ChangeAddressViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner so the callback is tied to the view's lifecycle rather
        // than the fragment's. Each address-changed event closes this screen by popping
        // navigation.
        viewModel.addressChangedEvent.observeEvent(viewLifecycleOwner) {
            findNavController().popBack()
        }
    }

    /**
     * Renders the form in the Ready state with an empty UserAdress and no flagged fields, with
     * no-op callbacks.
     */
    @Preview(showBackground = true)
    @Composable
    @Suppress("unused")
    fun ChangeFragmentPagePreview() {
        Surface {
            ChangeAddressContent(
                state = ChangeAddressPageState.Ready(UserAdress()),
                onConfirm = {},
                onCancel = {},
                missingFields = emptyArray(),
                initialUserAddress = UserAdress()
            )
        }
    }

    @Composable
    override fun SetContent() {
        // Collecting both values as Compose state makes the screen recompose whenever the view
        // model publishes a new page state or a new saved address.
        val changeAddressPageState = viewModel.pageState.collectAsState()
        val initialUserAddress = viewModel.initialUserAddress.collectAsState()
        // Pre-fill the country with the default value when the saved address has none
        LaunchedEffect(initialUserAddress.value) {
            // The effect is keyed on the saved address, so it runs again whenever that address
            // changes. It reads the view model's current value rather than the captured state.
            // Example: the saved country is null, so the country field receives the default
            // country string tagged COUNTRY.
            if (viewModel.initialUserAddress.value.country.isNullOrEmpty()) {
                viewModel.onFieldChanged(
                    country = getString(R.string.mticket_basket_address_form_default_country_value),
                    input = AddressFormInput.COUNTRY
                )
            }
        }
        // Missing fields exist only in the Error state; in Ready and Loading an empty array is
        // passed, so no field is drawn as erroneous.
        ChangeAddressContent(
            state = changeAddressPageState.value,
            onConfirm = viewModel::confirmAddress,
            onCancel = { findNavController().popBack() },
            missingFields = (changeAddressPageState.value as? ChangeAddressPageState.Error)?.missingFields ?: emptyArray(),
            initialUserAddress = initialUserAddress.value,
        )
    }

    @Composable
    fun ChangeAddressContent(
        state: ChangeAddressPageState,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
        missingFields: Array<AddressFormInput>,
        initialUserAddress: UserAdress,
        modifier: Modifier = Modifier
    ) {
        // Ready and Error both show the same form, and Error only adds the red message and the
        // flagged fields. Loading replaces the whole form with a spinner centred on the screen.
        when (state) {
            is ChangeAddressPageState.Ready, is ChangeAddressPageState.Error -> {
                ChangeAddressForm(
                    state = state,
                    onConfirm = onConfirm,
                    onCancel = onCancel,
                    missingFields = missingFields,
                    modifier = modifier,
                    initialUserAddress = initialUserAddress
                )
            }

            is ChangeAddressPageState.Loading -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
            }
        }
    }

    @Composable
    fun ChangeAddressForm(
        state: ChangeAddressPageState,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
        missingFields: Array<AddressFormInput>,
        initialUserAddress: UserAdress,
        modifier: Modifier = Modifier
    ) {
        val scrollState = rememberScrollState()
        // imePadding keeps the lower fields and buttons above the soft keyboard, and
        // verticalScroll lets the user reach them when the content is taller than the screen.
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .fillMaxSize()
                .padding(horizontal = MaterialTheme.spacings.medium)
                .imePadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Every field reads its value from state.userAdress and shows null as an empty string.
            // Each change sends only its own named argument plus the matching AddressFormInput tag
            // to onFieldChanged.
            val firstname = state.userAdress.firstname.orEmpty()
            // The caller's modifier is applied only to this first field, which also gets the extra
            // 32dp top spacing; the fields below start from a fresh Modifier.
            OutlinedFormItem(
                value = firstname,
                isError = missingFields.contains(AddressFormInput.FIRSTNAME),
                onValueChange = { viewModel.onFieldChanged(firstname = it, input = AddressFormInput.FIRSTNAME) },
                label = { Text(getString(CoreR.string.firstname)) },
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp, bottom = MaterialTheme.spacings.medium)
            )
            val lastname = state.userAdress.lastname.orEmpty()
            OutlinedFormItem(
                value = lastname,
                isError = missingFields.contains(AddressFormInput.LASTNAME),
                onValueChange = { viewModel.onFieldChanged(lastname = it, input = AddressFormInput.LASTNAME) },
                label = { Text(getString(CoreR.string.lastname)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = MaterialTheme.spacings.medium),
            )
            val address = state.userAdress.address.orEmpty()
            OutlinedFormItem(
                value = address,
                isError = missingFields.contains(AddressFormInput.ADDRESS),
                onValueChange = { viewModel.onFieldChanged(address = it, input = AddressFormInput.ADDRESS) },
                label = { Text(getString(CoreR.string.address)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = MaterialTheme.spacings.medium)
            )
            val details = state.userAdress.detail.orEmpty()
            // The details line is never flagged, even in the Error state, because isError is fixed
            // to false.
            OutlinedFormItem(
                value = details,
                isError = false,
                onValueChange = { viewModel.onFieldChanged(details = it, input = AddressFormInput.DETAILS) },
                label = { Text(getString(CoreR.string.address_details)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = MaterialTheme.spacings.medium)
            )
            val postalCode = state.userAdress.postalCode.orEmpty()
            OutlinedFormItem(
                value = postalCode,
                isError = missingFields.contains(AddressFormInput.POSTAL_CODE),
                onValueChange = { viewModel.onFieldChanged(postalCode = it, input = AddressFormInput.POSTAL_CODE) },
                label = { Text(getString(CoreR.string.postalcode)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = MaterialTheme.spacings.medium)
            )
            val city = state.userAdress.city.orEmpty()
            OutlinedFormItem(
                value = city,
                isError = missingFields.contains(AddressFormInput.CITY),
                onValueChange = { viewModel.onFieldChanged(city = it, input = AddressFormInput.CITY) },
                label = { Text(getString(CoreR.string.city)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = MaterialTheme.spacings.medium),
            )

            val country = state.userAdress.country.orEmpty()
            // This value may already be the default country that the LaunchedEffect in SetContent
            // wrote into the view model.
            OutlinedFormItem(
                value = country,
                isError = missingFields.contains(AddressFormInput.COUNTRY),
                onValueChange = { viewModel.onFieldChanged(country = it, input = AddressFormInput.COUNTRY) },
                label = { Text(getString(R.string.mticket_address_country)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = MaterialTheme.spacings.medium),
            )

            if (state is ChangeAddressPageState.Error) {
                // The message appears only when the state is Error and carries a non-null error.
                // The value is passed to getString, so it is a string resource id.
                state.error?.let { error ->
                    Text(
                        text = getString(error),
                        modifier = Modifier.padding(vertical = MaterialTheme.spacings.medium),
                        color = Color.Red
                    )
                }
            }

            Button(
                onClick = onConfirm, modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = MaterialTheme.spacings.medium),
                shape = RoundedCornerShape(MaterialTheme.spacings.medium)
            ) {
                // Compares the saved address with the current form address using ==. This reads
                // viewModel.pageState directly rather than the state parameter. Example: if
                // nothing was edited the two match and the button shows the validate label; after
                // typing a new city they differ and it shows the confirm label.
                val confirmButtonText = if (initialUserAddress == viewModel.pageState.value.userAdress) {
                    getString(R.string.mticket_address_validate_button)
                } else {
                    getString(R.string.mticket_address_confirm_button)
                }
                Text(text = confirmButtonText)
            }
            // Cancel goes through onCancel, which in SetContent pops the back stack and leaves the
            // view model's edits unsaved.
            TextButton(onClick = onCancel) {
                Text(text = getString(CoreR.string.cancel))
            }
        }
    }
}

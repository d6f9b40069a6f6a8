/*
 * Picks the label for the address form's action button: the edit text when the starting address
 * already has an address, otherwise the add-new text, both read from the fragment's string
 * resources.
 */
package com.calberio.authentication.ui.profile.address

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.calberio.authentication.R
import com.calberio.model.authentication.data.user.UserAdress

private class AddressButtonLabel(
    private val initialUserAddress: UserAdress,
    private val fragment: ChangeAddressFragment
) {
    @Composable
    internal fun RowScope.Label() {
        Text(
            text = if (initialUserAddress.address != null) {
                fragment.getString(R.string.billing_address_form_edit_action_button)
            } else {
                fragment.getString(R.string.billing_address_form_add_new_action_button)
            }
        )
    }
}

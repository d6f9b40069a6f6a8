/*
 * What the address screen shows: the address being loaded or sent (Loading), the form ready to
 * edit (Ready), or the form with the fields still missing and, after a refused change, an error
 * message (a string resource). Every state carries the address as it stands.
 */
package com.calberio.authentication.ui.profile.address

import androidx.annotation.StringRes
import com.calberio.model.authentication.data.user.UserAdress

sealed class ChangeAddressPageState {
    abstract val userAdress: UserAdress

    data class Loading(override val userAdress: UserAdress) : ChangeAddressPageState()

    data class Ready(override val userAdress: UserAdress) : ChangeAddressPageState()

    class Error(
        val missingFields: Array<AddressFormInput>,
        override val userAdress: UserAdress,
        @StringRes val error: Int? = null,
    ) : ChangeAddressPageState()

    fun toLoading(): ChangeAddressPageState = Loading(userAdress)

    fun toError(@StringRes error: Int?, missingFields: Array<AddressFormInput>): ChangeAddressPageState =
        Error(missingFields, userAdress, error)
}

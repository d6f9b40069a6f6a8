/*
 * The address book of the signed-in user (Keycloak sign-in): the first kept address, as the
 * profile and the ticket purchase bill to, and one address changed by its id (added when it has none).
 */
package com.calberio.repository.address.data

import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.user.UserAdress

interface AddressRepository {
    suspend fun getAddress(): Result<UserAdress>

    suspend fun updateAddress(id: Int?, address: UserAdress): Result<Unit>
}

/*
 * Changes the user's postal address: the address book's entry of that id with the Keycloak
 * sign-in (a new entry without id), the account's address otherwise (where the id is not used).
 */
package com.calberio.authentication.domain.profile

import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.user.UserAdress
import com.calberio.repository.address.data.AddressRepository
import com.calberio.sdk.feature.auth.UserRepository

class ChangeAddressUseCase(
    private val userRepository: UserRepository,
    private val addressRepository: AddressRepository,
    private val useKeycloak: Boolean,
) {
    suspend operator fun invoke(id: Int?, userAddress: UserAdress): Result<Unit> =
        if (useKeycloak) addressRepository.updateAddress(id, userAddress) else userRepository.changeAddress(userAddress)
}

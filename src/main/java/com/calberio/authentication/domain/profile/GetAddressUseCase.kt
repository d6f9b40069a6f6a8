/*
 * The user's postal address: from the address book with the Keycloak sign-in, from the account
 * otherwise. No address kept, or a failed read, throws, so the screen's task reports it (the
 * address screen then prefills the names).
 */
package com.calberio.authentication.domain.profile

import com.calberio.core.utilities.result.getOrThrow
import com.calberio.model.authentication.data.user.UserAdress
import com.calberio.repository.address.data.AddressRepository
import com.calberio.sdk.data.commons.NoDataException
import com.calberio.sdk.feature.auth.UserRepository
import com.dropbox.android.external.store4.get

class GetAddressUseCase(
    private val userRepository: UserRepository,
    private val addressRepository: AddressRepository,
    private val useKeycloak: Boolean,
) {
    suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") params: Unit = Unit): UserAdress =
        if (useKeycloak) {
            addressRepository.getAddress().getOrThrow()
        } else {
            val user = userRepository.user.get(Unit)
            (user as? com.calberio.core.utilities.option.Option.Some)?.value?.address
                ?: throw NoDataException("No address kept")
        }
}

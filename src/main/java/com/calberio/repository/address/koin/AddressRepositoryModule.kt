/*
 * Wires the user's address book into Koin: the repository over AddressesService, which the
 * authentication repository module builds on the address/ base URL.
 */
package com.calberio.repository.address.koin

import com.calberio.repository.address.data.AddressRepository
import com.calberio.repository.address.data.DefaultAddressRepository
import org.koin.dsl.module

val addressRepositoryModule = module {
    single<AddressRepository> { DefaultAddressRepository(get()) }
}

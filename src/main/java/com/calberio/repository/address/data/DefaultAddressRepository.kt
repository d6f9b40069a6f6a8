/*
 * Reads and changes the user's address book through AddressesService. getAddress answers the
 * first address kept (NoDataException when the book is empty); an address without id is added;
 * a failed call, or no connection, comes back as Result.Error, never thrown.
 */
package com.calberio.repository.address.data

import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.model.authentication.data.user.UserAdress
import com.calberio.repository.address.api.AddressesService
import com.calberio.repository.authentication.api.model.UserAddressBody
import com.calberio.sdk.data.commons.NoDataException
import com.calberio.sdk.result.NetworkCallException
import com.calberio.sdk.result.parse
import java.io.IOException

class DefaultAddressRepository(private val service: AddressesService) : AddressRepository {

    override suspend fun getAddress(): Result<UserAdress> = call {
        when (val book = service.getAddresses().parse()) {
            is Result.Success -> book.data.firstOrNull()?.let { Result.Success(it.toUserAdress()) }
                ?: Result.Error(NoDataException("No address kept"))
            is Result.Error -> book
        }
    }

    override suspend fun updateAddress(id: Int?, address: UserAdress): Result<Unit> = call {
        val body = with(address) { UserAddressBody(id, firstname, lastname, this.address, detail, postalCode, city, country) }
        when (val saved = (if (id == null) service.addAddress(body) else service.updateAddress(id, body)).parse()) {
            is Result.Success -> Result.Success(Unit)
            is Result.Error -> saved
        }
    }

    private fun UserAddressBody.toUserAdress() =
        UserAdress(firstname, lastname, null, address, detail, postalCode, city, country, id)

    private inline fun <T> call(block: () -> Result<T>): Result<T> = try {
        block()
    } catch (e: IOException) {
        Timber.w(e)
        Result.Error(NetworkCallException("No internet connection", e))
    }
}

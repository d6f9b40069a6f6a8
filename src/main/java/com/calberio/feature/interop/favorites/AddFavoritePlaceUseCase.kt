/*
 * Adds a place picked on the map (an address) to the user's favourite places, under the name the
 * user gave or else a default name. Implemented by the favourites feature.
 */
package com.calberio.feature.interop.favorites

import android.location.Address
import com.calberio.core.utilities.result.Result

interface AddFavoritePlaceUseCase {
    suspend operator fun invoke(address: Address, defaultName: String?, name: String?): Result<Unit>
}

/*
 * Asks the user the name under which a place is kept as a favourite, starting from a proposed
 * name and showing the place's address. Success carries the name typed (empty Option when none);
 * an error means the user declined.
 */
package com.calberio.feature.interop.favorites

import android.content.Context
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.result.Result

interface GetFavoriteNameUseCase {
    suspend operator fun invoke(
        context: Context,
        name: String?,
        address: String?,
        city: String?,
        postalCode: String?
    ): Result<Option<String>>
}

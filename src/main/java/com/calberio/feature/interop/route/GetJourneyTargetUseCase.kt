/*
 * Searches again the journey of a saved (favourite or recent) journey, by its uuid: the same two
 * ends, with the user's current trip preferences.
 */
package com.calberio.feature.interop.route

import com.calberio.core.utilities.result.Result

interface GetJourneyTargetUseCase {
    suspend operator fun invoke(uuid: String): Result<Boolean>
}

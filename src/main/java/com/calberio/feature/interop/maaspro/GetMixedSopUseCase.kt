/*
 * Gives the sources of payment (SoPs) the user may use for a mode and a service, optionally for
 * one engine type. Implemented by the MaaS Pro feature; absent when that feature is not built in.
 */
package com.calberio.feature.interop.maaspro

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.maaspro.SopItem

interface GetMixedSopUseCase {
    suspend operator fun invoke(modeId: Modes?, brandId: String?, engineType: String? = null): Result<List<SopItem>>
}

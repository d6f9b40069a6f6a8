/*
 * The screen that proves a validation (from the history, or just made) to an inspector. This base
 * has no proof screen; the proof module of the network gives its own.
 */
package com.calberio.android.eticketing.domain

import android.content.Context
import com.calberio.android.eticketing.data.ValidationProofData
import com.calberio.core.utilities.result.Result

open class GetValidationProofViewUseCase {
    open suspend operator fun invoke(validation: ValidationProofData, context: Context): Result<OngoingView> =
        Result.Error(UnsupportedOperationException("no validation proof screen"))
}

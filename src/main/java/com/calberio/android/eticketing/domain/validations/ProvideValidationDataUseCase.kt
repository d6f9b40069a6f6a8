/*
 * Builds the data for recording a ticket validation: it asks the location client for a precise
 * fix, then packs it together with the caller's contract, number, QR tag and fixture details into
 * a ValidationData wrapped in a successful Result.
 */
package com.calberio.android.eticketing.domain.validations

import com.calberio.android.eticketing.data.ValidationData
import com.calberio.android.eticketing.data.ValidationType
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.utilities.result.Result

open class ProvideValidationDataUseCase(
    private val locationClient: FusedLocationClient
) {

    open suspend operator fun invoke(
        contractId: String,
        number: Int,
        qrCodeTagId: String,
        isHandwritten: Boolean,
        validationOption: String?,
        validationType: ValidationType
    ): Result<ValidationData> {
        // A missing location does not stop the validation; latitude and longitude are simply left
        // null, so no failure Result comes from this method.
        val location = locationClient.requestExactLocation()

        return Result.Success(
            ValidationData(
                contractId = contractId,
                numberOfUnitsToBeValidated = number,
                qrCodeTagId = qrCodeTagId,
                lat = location?.latitude,
                lng = location?.longitude,
                isHandwritten = isHandwritten,
                validationOption = validationOption,
                validationType = validationType
            )
        )
    }
}

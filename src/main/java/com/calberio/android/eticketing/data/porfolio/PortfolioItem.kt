/*
 * One contract of the portfolio as the validation screens show it: its name, what is left on it,
 * how it is validated, whether it is in use (with the seconds left) or locked, and the state the
 * user changes on screen (selected, quantity to validate), held in observable fields that the
 * bound views follow.
 */
package com.calberio.android.eticketing.data.porfolio

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableLong
import com.calberio.android.eticketing.data.Contract
import com.calberio.android.eticketing.data.ContractValidationOption
import com.calberio.android.eticketing.data.ValidationType
import com.calberio.android.eticketing.data.isLocked
import com.calberio.android.eticketing.data.isOngoing
import java.util.Date

class PortfolioItem(
    val id: String,
    val name: String,
    val description: String,
    val imgUrl: String,
    val remainingTickets: Int,
    val validationMethod: ValidationType,
    val qrCode: String?,
    val delayBeforeChange: Int?,
    val isLockedBySupport: Boolean,
    val isLockedByUse: Boolean,
    val offlineValidationEnabled: Boolean,
    val multiValidationEnabled: Boolean,
    val startDate: Date?,
    val expirationDate: Date?,
    val origin: String?,
    val destination: String?,
    val cityName: String?,
    val supportId: String?,
    val validationOptions: List<ContractValidationOption>,
    activeTickets: Int,
    remainingTime: Long,
    ongoing: Boolean,
) {
    val validationQuantity = ObservableInt(if (ongoing) activeTickets.coerceAtLeast(1) else 1)
    val ongoing = ObservableBoolean(ongoing)
    val selected = ObservableBoolean(false)
    val remainingTime = ObservableLong(remainingTime)

    /** A contract can be picked for validation when tickets are left and nothing locks it. */
    val isSelectable: Boolean
        get() = remainingTickets > 0 && !isLockedBySupport && !isLockedByUse
}

fun Contract.toPortfolioItem() = PortfolioItem(
    id = id,
    name = product.label,
    description = product.description,
    imgUrl = product.imgUrl,
    remainingTickets = remainingTickets,
    validationMethod = validationMethod,
    qrCode = qrCode,
    delayBeforeChange = delayBeforeChange,
    isLockedBySupport = isLocked(),
    // in use, a contract that does not allow several validations at once waits for the end
    isLockedByUse = isOngoing() && !product.multiValidationEnabled,
    offlineValidationEnabled = product.offlineValidationEnabled,
    multiValidationEnabled = product.multiValidationEnabled,
    startDate = startDate,
    expirationDate = expirationDate,
    origin = product.originName,
    destination = product.destinationName,
    cityName = product.cityName,
    supportId = supportId,
    validationOptions = validationOptions.orEmpty(),
    activeTickets = activeTickets,
    remainingTime = retrieveRemainingTime(),
    ongoing = isOngoing(),
)

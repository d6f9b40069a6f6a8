/*
 * Maps a validation of the history to its list row.
 */
package com.calberio.android.eticketing.ui.histories

import com.calberio.android.eticketing.data.ValidationHistory
import com.calberio.android.eticketing.data.ValidationProofData

fun ValidationHistory.toHistoryItem() = HistoryItem.Validation(
    contractId = contractId,
    contractValidationId = contractValidationId,
    name = productLabel,
    nb = numberOfUnitsValidated,
    time = validationTimestamp,
    end = endValidityDate,
    proof = qrCode.orEmpty(),
    isTranfer = isATransfer,
)

/** The proof request of a validation row (opens its proof screen). */
fun HistoryItem.Validation.toValidationProofDataHistory() = ValidationProofData.History(this)

/*
 * Validation proof comes either from a history entry or from raw validation data.
 */
package com.calberio.android.eticketing.data

import com.calberio.android.eticketing.ui.histories.HistoryItem

sealed class ValidationProofData {
    data class History(val item: HistoryItem.Validation) : ValidationProofData()
    data class RawData(val data: ValidationData) : ValidationProofData()
}

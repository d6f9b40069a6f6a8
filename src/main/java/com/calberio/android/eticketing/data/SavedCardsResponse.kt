/*
 * The payment cards saved for the account (GET .../ticketing/paymentMeans).
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName

/**
 * savedCards stays null when the key is missing, which differs from an empty list.
 */
data class SavedCardsResponse(
    @SerializedName("savedCards") val savedCards: List<SavedCard>? = null,
) {
    /**
     * Each card keeps only the text the service sends: the expiry stays an unparsed string, and
     * only partial digits are present.
     */
    data class SavedCard(
        @SerializedName("id") val id: String? = null,
        @SerializedName("expirationDate") val expirationDate: String? = null,
        @SerializedName("lastTwoDigits") val lastTwoDigits: String? = null,
        @SerializedName("knownDigits") val knownDigits: String? = null,
        @SerializedName("scheme") val scheme: String? = null,
    )
}

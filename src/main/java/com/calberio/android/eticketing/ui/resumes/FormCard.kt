/*
 * A saved payment card as the card lists show it: its known digits and expiry.
 */
package com.calberio.android.eticketing.ui.resumes

import android.content.Context
import com.calberio.android.eticketing.R

data class FormCard(
    val id: String,
    val knownDigits: String,
    val expirationDate: String,
    val scheme: String,
) {
    fun formatCardNumber(context: Context): String = context.getString(R.string.mticket_credit_card_number, knownDigits.takeLast(4))

    /** The expiry as printed on the card (month/year). */
    fun formatExpirationDate(context: Context): String = expirationDate
}

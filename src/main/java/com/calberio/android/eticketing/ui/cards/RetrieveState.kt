/*
 * Where the saved cards screen is: cards read, none, or the read failed.
 */
package com.calberio.android.eticketing.ui.cards

enum class RetrieveState {
    NODATA,
    DATA,
    ERROR,
}

/*
 * Holds one uploaded or expected evidence document, with its review status, optional comment,
 * creation and expiration dates and file name.
 */
package com.calberio.android.eticketing.data

import java.util.Date

data class Evidence(
    val id: Int,
    val typeId: String,
    val name: String,
    val description: String,
    val status: Status,
    val comment: String?,
    val creation: Date?,
    val expiration: Date?,
    val filename: String?,
) {
    enum class Status {
        NOT_UPLOADED,
        REFUSED,
        UNKNOWN,
        VALIDATED,
        WAITING,
    }
}

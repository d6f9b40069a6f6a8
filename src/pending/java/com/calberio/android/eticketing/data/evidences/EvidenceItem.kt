/*
 * Models evidence documents as either missing ones, which can go in a Parcel and allow upload by
 * default, or uploaded ones whose upload permission comes from review status and expiry.
 */
package com.calberio.android.eticketing.data.evidences

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Date

sealed class EvidenceItem {
    abstract val id: String
    abstract val name: String
    abstract val comment: String?
    abstract val uploadEnabled: Boolean

    @Parcelize
    data class MissingEvidenceItem(override val id: String, override val name: String, override val comment: String?, override val uploadEnabled: Boolean = true) :
        EvidenceItem(),
        Parcelable

    data class UploadedEvidenceItem(
        override val id: String,
        override val name: String,
        override val comment: String?,
        val internalId: Int,
        val status: Status,
        val description: String,
        val creation: Date?,
        val expiration: Date?,
        val filename: String?,
    ) : EvidenceItem() {

        /**
         * Upload reopens for UNKNOWN or REFUSED status, or once expired, so even a VALIDATED
         * document past expiration can be replaced.
         */
        override val uploadEnabled: Boolean
            get() = status in listOf(Status.UNKNOWN, Status.REFUSED) || isExpired

        /**
         * A null expiration never counts as expired; the current time is read anew on each access.
         */
        val isExpired: Boolean
            get() = expiration?.let { it < Date() } ?: false

        enum class Status {
            REFUSED,
            UNKNOWN,
            VALIDATED,
            WAITING,
            NOT_UPLOADED,
        }
    }
}

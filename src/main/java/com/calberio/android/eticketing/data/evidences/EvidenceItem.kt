/*
 * Models evidence documents as either missing ones, which can go in a Parcel and allow upload by
 * default, or uploaded ones whose upload permission comes from review status and expiry.
 */
package com.calberio.android.eticketing.data.evidences

import android.os.Parcel
import android.os.Parcelable
import com.calberio.android.eticketing.data.Evidence
import com.calberio.android.eticketing.data.ProductEvidence
import com.calberio.android.eticketing.data.evidences.EvidenceItem.MissingEvidenceItem
import com.calberio.android.eticketing.data.evidences.EvidenceItem.UploadedEvidenceItem
import java.util.Date

sealed class EvidenceItem {
    abstract val id: String
    abstract val name: String
    abstract val comment: String?
    abstract val uploadEnabled: Boolean

    data class MissingEvidenceItem(override val id: String, override val name: String, override val comment: String?, override val uploadEnabled: Boolean = true) :
        EvidenceItem(),
        Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(name)
            dest.writeString(comment)
            dest.writeInt(if (uploadEnabled) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<MissingEvidenceItem> {
            override fun createFromParcel(parcel: Parcel): MissingEvidenceItem =
                MissingEvidenceItem(parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readInt() != 0)

            override fun newArray(size: Int): Array<MissingEvidenceItem?> = arrayOfNulls(size)
        }
    }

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

// Ids of validated evidences that have not expired yet
fun List<EvidenceItem.UploadedEvidenceItem>.keepOnlyValidated() =
    this.filter { it.status == UploadedEvidenceItem.Status.VALIDATED }
        .filter { it.expiration?.let { it >= Date() } ?: true }
        .map { it.id }

fun ProductEvidence.toMissingEvidenceItem() = MissingEvidenceItem(this.id, this.name, this.comment)

/**
 * Arguments are positional, so their order must match the UploadedEvidenceItem constructor: typeId
 * goes first and the evidence's own id fourth.
 */
fun List<Evidence>.toEvidenceItems() =
    this.map { evidence ->
        UploadedEvidenceItem(evidence.typeId, evidence.name, evidence.comment, evidence.id,
            evidence.status.toProofItemStatus(), evidence.description,
            evidence.creation, evidence.expiration, evidence.filename)
    }

/**
 * This when is an expression with no else branch, so adding a new Evidence.Status value breaks
 * compilation until it is mapped here.
 */
fun Evidence.Status.toProofItemStatus() = when (this) {
    Evidence.Status.REFUSED -> UploadedEvidenceItem.Status.REFUSED
    Evidence.Status.UNKNOWN -> UploadedEvidenceItem.Status.UNKNOWN
    Evidence.Status.VALIDATED -> UploadedEvidenceItem.Status.VALIDATED
    Evidence.Status.WAITING -> UploadedEvidenceItem.Status.WAITING
    Evidence.Status.NOT_UPLOADED -> UploadedEvidenceItem.Status.NOT_UPLOADED
}

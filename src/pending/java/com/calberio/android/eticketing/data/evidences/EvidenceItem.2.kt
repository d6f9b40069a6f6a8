/*
 * Converts evidence records into the item types used here. Product evidences become missing items,
 * uploaded evidences become uploaded items with their status mapped one to one, and a list of
 * uploaded items can be reduced to the ids that are still usable.
 */
package com.calberio.android.eticketing.data.evidences

import com.calberio.android.eticketing.data.Evidence
import com.calberio.android.eticketing.data.ProductEvidence
import com.calberio.android.eticketing.data.evidences.EvidenceItem.MissingEvidenceItem
import com.calberio.android.eticketing.data.evidences.EvidenceItem.UploadedEvidenceItem
import java.util.Date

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

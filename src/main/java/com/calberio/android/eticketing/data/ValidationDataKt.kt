/*
 * The proof request of a validation just made (opens its proof screen).
 */
package com.calberio.android.eticketing.data

fun ValidationData.toValidationProofDataRaw() = ValidationProofData.RawData(this)

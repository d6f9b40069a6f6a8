/*
 * Deletes every network plan downloaded to the device (when the user's local data is deleted).
 */
package com.calberio.feature.interop.transport

interface DeleteAllPlansUseCase {
    suspend operator fun invoke()
}

/*
 * Removes every ticketing profile kept on the device, as when the user signs out or deletes the
 * app's local data. Implemented by the e-ticketing feature.
 */
package com.calberio.feature.interop.bilettique.repository

interface DeleteAllProfiles {
    suspend operator fun invoke()
}

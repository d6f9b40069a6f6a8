/*
 * Deletes what the app keeps on the device for the user (favourites, search history, ticketing
 * profiles, downloaded plans), for example when the environment or the account changes.
 */
package com.calberio.feature.interop.instantbase

interface DeleteLocalDataUseCase {
    suspend operator fun invoke()
}

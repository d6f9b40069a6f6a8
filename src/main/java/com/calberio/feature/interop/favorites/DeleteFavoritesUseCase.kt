/*
 * Removes every favourite kept on the device (places, lines, schedules, bike-sharing stations,
 * points of interest), as when the user deletes the app's local data. Implemented by the
 * favourites feature.
 */
package com.calberio.feature.interop.favorites

interface DeleteFavoritesUseCase {
    suspend operator fun invoke()
}

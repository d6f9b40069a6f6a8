/*
 * Streams the home screen's favourite places section: the home and work slots, the starred
 * favourite places, then the places searched before, rebuilt on every change of either.
 */
package com.calberio.feature.interop.instantbase.favorites

import com.calberio.model.feature.homearoundme.Section
import kotlinx.coroutines.flow.Flow

interface GetFavoriteDestinationUseCase {
    operator fun invoke(): Flow<Section>
}

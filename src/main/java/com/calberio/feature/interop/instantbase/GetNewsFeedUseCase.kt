/*
 * Streams the network's news feed as a home screen section.
 */
package com.calberio.feature.interop.instantbase

import com.calberio.model.feature.homearoundme.Section
import kotlinx.coroutines.flow.Flow

interface GetNewsFeedUseCase {
    operator fun invoke(): Flow<Section>
}

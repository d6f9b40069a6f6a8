/*
 * A no-op Batch block, for a track that needs one but adds nothing.
 */
package com.`is`.android.domain.home

import com.calberio.sdktagmanager.trackbuilder.BatchTrackBuilder

internal object EmptyBatchTrack : (BatchTrackBuilder) -> Unit {
    override fun invoke(batch: BatchTrackBuilder) {
        //Empty
    }
}

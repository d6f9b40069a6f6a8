/*
 * A no-op Mixpanel block, for a track that needs one but adds nothing.
 */
package com.`is`.android.domain.home

import com.calberio.sdktagmanager.trackbuilder.MixpanelTrackBuilder

internal object EmptyMixpanelTrack : (MixpanelTrackBuilder) -> Unit {
    override fun invoke(mixpanel: MixpanelTrackBuilder) {
        //Empty
    }
}

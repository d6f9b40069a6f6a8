/*
 * Shows the full-details LoyaltyCard preview on BackgroundSurface, the same wrapping used for the
 * default and expired previews.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.runtime.Composable
import com.calberio.design.compose.ui.BackgroundSurface

internal object LoyaltyCardSurfacePreviewSecond {
    @Composable
    fun Content() {
        BackgroundSurface {
            LoyaltyCardPreviewSecond.Content()
        }
    }
}

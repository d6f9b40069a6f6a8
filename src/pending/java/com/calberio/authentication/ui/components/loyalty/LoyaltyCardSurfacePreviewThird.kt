/*
 * Shows the expired LoyaltyCard preview on BackgroundSurface, so it can be compared with the other
 * wrapped previews.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.runtime.Composable
import com.calberio.design.compose.ui.BackgroundSurface

internal object LoyaltyCardSurfacePreviewThird {
    @Composable
    fun Content() {
        BackgroundSurface {
            LoyaltyCardPreviewThird.Content()
        }
    }
}

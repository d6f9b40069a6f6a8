/*
 * Wraps the default LoyaltyCard preview in BackgroundSurface so the card is shown over the design
 * system's background.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.runtime.Composable
import com.calberio.design.compose.ui.BackgroundSurface

internal object LoyaltyCardSurfacePreviewDefault {
    @Composable
    fun Content() {
        BackgroundSurface {
            LoyaltyCardPreviewDefault.Content()
        }
    }

}

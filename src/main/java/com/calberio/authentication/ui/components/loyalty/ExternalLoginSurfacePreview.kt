/*
 * Shows the external login preview on BackgroundSurface, the same wrapping the LoyaltyCard
 * previews use.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.runtime.Composable
import com.calberio.design.compose.ui.BackgroundSurface

internal object ExternalLoginSurfacePreview {
    @Composable
    fun Content() {
        BackgroundSurface {
            ExternalLoginPreview.Content()
        }
    }
}

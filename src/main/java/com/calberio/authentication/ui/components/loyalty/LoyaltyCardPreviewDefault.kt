/*
 * Previews LoyaltyCard at 20 points with default options; the two-argument operator click callback
 * does nothing.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.runtime.Composable

internal object LoyaltyCardPreviewDefault {
    @Composable
    fun Content() {
        LoyaltyCard(
            points = 20,
            onShowWebview = { _, _ -> }
        )
    }
}

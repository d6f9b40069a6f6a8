/*
 * Previews LoyaltyCard at 20 points with showFullDetails set, unlike the default preview; operator
 * clicks are ignored.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.runtime.Composable

internal object LoyaltyCardPreviewSecond {
    @Composable
    fun Content() {
        LoyaltyCard(
            points = 20,
            showFullDetails = true,
            onLoyaltyOperatorClick = { _, _ -> }
        )
    }
}

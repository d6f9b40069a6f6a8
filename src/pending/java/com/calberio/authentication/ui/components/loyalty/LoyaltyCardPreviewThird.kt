/*
 * Previews LoyaltyCard at 20 points with isExpired set, the only preview covering that state;
 * operator clicks are ignored.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.runtime.Composable

internal object LoyaltyCardPreviewThird {
    @Composable
    fun Content() {
        LoyaltyCard(
            points = 20,
            isExpired = true,
            onLoyaltyOperatorClick = { _, _ -> }
        )
    }
}

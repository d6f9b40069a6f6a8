/*
 * Previews LoyaltyExternalLogin with a sample email as its description and an operator click
 * handler that does nothing.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.runtime.Composable

internal object ExternalLoginPreview {
    @Composable
    fun Content() {
        LoyaltyExternalLogin(
            description = "user@mail.example",
            onLoyaltyOperatorClick = { _, _ -> },
        )
    }
}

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
            email = "user@mail.example",
            onLogin = { _, _ -> },
        )
    }
}

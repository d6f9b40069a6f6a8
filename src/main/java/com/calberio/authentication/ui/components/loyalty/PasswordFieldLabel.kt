/*
 * Supplies the password field's label text from the core module's resources; with no receiver, any
 * composable can call it.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calberio.core.R

internal object PasswordFieldLabel {
    @Composable
    fun Content() {
        Text(stringResource(R.string.profile_loyalty_points_password))
    }
}

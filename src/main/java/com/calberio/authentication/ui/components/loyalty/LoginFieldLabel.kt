/*
 * Supplies the login field's label text from the core module's string resources; unlike the button
 * labels, it needs no RowScope receiver.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calberio.core.R

internal object LoginFieldLabel {
    @Composable
    fun Content() {
        Text(stringResource(R.string.profile_loyalty_points_login))
    }
}

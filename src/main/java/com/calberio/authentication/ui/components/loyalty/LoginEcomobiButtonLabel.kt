/*
 * Supplies the label for the Ecomobi login button from the core module's resources; the RowScope
 * receiver limits it to row content slots.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calberio.core.R

internal object LoginEcomobiButtonLabel {
    @Composable
    fun RowScope.Content() {
        Text(
            stringResource(R.string.profile_loyalty_points_login_ecomobi_button),
        )
    }
}

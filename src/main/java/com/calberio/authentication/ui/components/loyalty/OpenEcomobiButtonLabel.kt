/*
 * Supplies the label for the button that opens Ecomobi, taken from the core module's string
 * resources.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calberio.core.R

internal object OpenEcomobiButtonLabel {
    /**
     * The RowScope receiver limits this to row content slots.
     */
    @Composable
    fun RowScope.Content() {
        Text(
            text = stringResource(R.string.profile_loyalty_points_open_ecomobi_button),
        )
    }
}

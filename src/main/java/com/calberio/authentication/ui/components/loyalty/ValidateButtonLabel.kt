/*
 * Supplies the validate button's label; unlike the other loyalty labels, its string comes from
 * this authentication module's own resources, not the core module's.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calberio.authentication.R

internal object ValidateButtonLabel {

    @Composable
    fun RowScope.Content() {
        Text(
            text = stringResource(R.string.user_loyalty_validate),
        )
    }

}

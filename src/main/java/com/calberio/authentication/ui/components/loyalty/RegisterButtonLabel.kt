/*
 * Supplies the register button's label from the core module's string resources.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calberio.core.R

internal object RegisterButtonLabel {

    /**
     * The RowScope receiver means this can only be called inside a row content slot, such as a
     * button's content.
     */
    @Composable
    fun RowScope.Content() {
        Text(
            text = stringResource(R.string.register),
        )
    }
}

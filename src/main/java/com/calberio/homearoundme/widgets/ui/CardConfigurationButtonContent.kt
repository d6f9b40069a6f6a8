/*
 * Supplies the card-settings title string as a RowScope composable lambda, for use in content
 * slots that take a RowScope receiver.
 */
package com.calberio.homearoundme.widgets.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calberio.core.R

internal val cardConfigurationButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.home_cards_settings_button_title))
}

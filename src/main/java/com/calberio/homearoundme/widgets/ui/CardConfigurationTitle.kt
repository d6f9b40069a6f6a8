/*
 * Defines a reusable composable lambda that draws the card-settings title as bold, centered text
 * in the theme's primary color and button typography.
 */
package com.calberio.homearoundme.widgets.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calberio.core.R

/**
 * Padding comes before fillMaxWidth, so the text spans the full parent width with an 8dp inset on
 * every side.
 */
internal val cardConfigurationTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.home_cards_settings_button_title),
        modifier = Modifier.padding(8.dp).fillMaxWidth(),
        color = MaterialTheme.colors.primary,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.button
    )
}

/*
 * Renders a Compose tooling preview of the configuration widget. It reads the same boolean
 * resource as CardConfigurationWidget to choose between the card look and the text-button look.
 * Clicks do nothing, and a fixed 16 dp column padding takes the place of the caller's padding,
 * because a preview has no fragment or callback.
 */
@file:JvmName("CardConfigurationWidgetKt")

package com.calberio.homearoundme.widgets.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.homearoundme.widgets.R

@OptIn(ExperimentalMaterialApi::class)
@Composable
@Preview
fun CardConfigurationWidgetPreview() = InstantTheme {
    Column(Modifier.padding(16.dp)) {
        // The flag comes from LocalContext instead of a fragment, so the preview shows whichever
        // variant the current resource qualifiers select.
        if (LocalContext.current.resources.getBoolean(R.bool.home_widgets_card_configuration_as_button)) {
            // Unlike the runtime card, no extra top padding is added here; only the Column's 16 dp
            // surrounds it.
            Card(
                onClick = { /* No-Op */ },
                modifier = Modifier
                    .fillMaxWidth(),
                backgroundColor = colorResource(id = R.color.home_button_card_background_color)
            ) {
                Text(
                    text = stringResource(id = R.string.mobility_services),
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                )
            }
        } else {
            // In this variant the button itself fills the width with 16 dp padding, instead of
            // being placed at the end of a Box.
            TextButton(
                onClick = { /* No-Op */ },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colors.onPrimary)
            ) {
                Text(text = stringResource(id = R.string.customize))
            }
        }
    }
}

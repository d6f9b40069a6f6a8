/*
 * Shows a home-screen widget entry that leads to widget configuration, in one of two looks chosen
 * by the boolean resource home_widgets_card_configuration_as_button. When the flag is true, a
 * full-width clickable card labelled with the mobility_services string is drawn; otherwise a
 * customize text button sits at the trailing end of the row. Both looks pass the hosting fragment
 * to onItemClicked, so the code that builds the item decides what the tap opens.
 */
package com.calberio.homearoundme.widgets.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calberio.homearoundme.widgets.R
import com.calberio.model.feature.homearoundme.WidgetItem
import com.ncapdevi.fragnav.NavigationFragment

/**
 * As a data class, its equality includes the callback, so two instances built with different
 * lambda objects compare unequal.
 */
data class CardConfigurationWidget(
    val onItemClicked: (NavigationFragment) -> Unit
): WidgetItem() {

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun ComposableItem(
        paddingValues: PaddingValues,
        fragment: NavigationFragment,
    ) {
        // The flag is read through the fragment's context on every composition, so the look
        // follows whichever resource qualifiers are active.
        if (fragment.requireContext().resources.getBoolean(R.bool.home_widgets_card_configuration_as_button)) {
            // The caller's padding is applied first and then 16 dp more on top, so the card sits
            // lower than the button variant.
            Card(
                onClick = {
                    onItemClicked(fragment)
                },
                modifier = Modifier
                    .padding(paddingValues)
                    .padding(top = 16.dp)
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
            // The Box fills the width and aligns its content to CenterEnd, which pushes the text
            // button to the trailing edge.
            Box(
                contentAlignment = Alignment.CenterEnd,
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxWidth()
            ) {
                // The label uses the theme's onPrimary color instead of the default text-button
                // color.
                TextButton(
                    onClick = { onItemClicked(fragment) },
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colors.onPrimary),
                ) {
                    Text(text = stringResource(id = R.string.customize))
                }
            }
        }
    }
}

/*
 * Renders a bold heading and then one full-width tappable card for each validation option, showing
 * the option's label and a radio indicator. The list keeps no selection state of its own. A tap
 * reports the option through setSelected, and the mark moves only when the caller passes that
 * option back as selected.
 */
package com.calberio.android.eticketing.ui.home.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.ContractValidationOption
import com.calberio.design.compose.common.RadioButtonIcon

import kotlinx.collections.immutable.ImmutableList

/**
 * The opt-in is needed for the clickable Card overload that takes onClick.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ContractDetailsValidationOptions(
    validationOptions: ImmutableList<ContractValidationOption>,
    selected: ContractValidationOption?,
    modifier: Modifier = Modifier,
    setSelected: (ContractValidationOption) -> Unit
) {
    Column(
        modifier = modifier.padding(top = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.mticket_validation_options_label),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.subtitle2,
        )
        // Cards appear in list order, and an empty list shows only the heading.
        validationOptions.forEach { option ->
            val isSelected = remember(option, selected) { option == selected }
            // Tapping a card that is already selected still calls setSelected with that option.
            Card(
                onClick = { setSelected(option) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                backgroundColor = MaterialTheme.colors.background,
                elevation = 0.dp
            ) {
                Row(
                    modifier = Modifier.padding(20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Weight 1f lets the label take the remaining width, which keeps the radio
                    // icon at the end of the row.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = option.label,
                        style = MaterialTheme.typography.subtitle1
                    )
                    RadioButtonIcon(isSelected = isSelected)
                }
            }
        }
    }
}

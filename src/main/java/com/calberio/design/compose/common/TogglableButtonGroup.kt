/*
 * Renders a row of outlined text buttons that act as one segmented toggle. The caller holds the
 * selected index and gets each tapped index back through onButtonToggled, so the highlight moves
 * only when a new selectedIndex is passed in. Each button's shape, layering, colors and spoken
 * description come from its position and whether it matches that index.
 */
package com.calberio.design.compose.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.calberio.design.compose.ui.PreviewInstantTheme
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

@Composable
fun TogglableButtonGroup(
    buttons: ImmutableList<String>,
    onButtonToggled: (index: Int) -> Unit,
    modifier: Modifier = Modifier,
    selectedIndex: Int = 0,
    contentDescriptions: ImmutableList<String> = emptyList<String>().toImmutableList(),
) {
    // Text added to the spoken description of the selected button only.
    val selected = stringResource(id = androidx.compose.ui.R.string.selected)

    val backgroundColor = colorResource(id = R.color.toggle_button_background_color)
    val textColor = colorResource(id = R.color.toggle_button_text_color)
    val textFocusedColor = colorResource(id = R.color.toggle_button_text_focused_color)

    // Spacing of -1dp overlaps neighbouring borders so they merge into one line instead of showing
    // a double line.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy((-1).dp),
        verticalAlignment = Alignment.Top
    ) {
        // isSelected is recomputed only when index or selectedIndex changes. A selectedIndex
        // outside the list leaves no button selected.
        buttons.forEachIndexed { index, value ->
            val isSelected = remember(index, selectedIndex) { selectedIndex == index }

            // A zIndex of 1 draws the selected button's full border over its neighbours'
            // overlapping edges. Only the outer corners are rounded: with three buttons, index 0
            // gets the start corners, index 2 the end corners and index 1 none, while a single
            // button gets all four.
            OutlinedButton(
                onClick = { onButtonToggled(index) },
                modifier = Modifier.zIndex(if (selectedIndex == index) 1f else 0f),
                shape = RoundedCornerShape(
                    topStart = if (index == 0) 8.dp else 0.dp,
                    topEnd = if (index == buttons.lastIndex) 8.dp else 0.dp,
                    bottomEnd = if (index == buttons.lastIndex) 8.dp else 0.dp,
                    bottomStart = if (index == 0) 8.dp else 0.dp,
                ),
                border = BorderStroke(width = ButtonDefaults.outlinedBorder.width, color = backgroundColor),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = if (isSelected) backgroundColor else Color.Transparent,
                    contentColor = if (isSelected) textFocusedColor else textColor
                )
            ) {
                Text(
                    text = value,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.semantics {
                        // Uses the matching contentDescriptions entry and falls back to the label
                        // when the list is shorter. The selected text is then appended after a
                        // comma, so a selected "oui" with no description is read as "oui" followed
                        // by that text.
                        contentDescription = listOfNotNull(
                            contentDescriptions.getOrNull(index) ?: value,
                            if (isSelected) selected else null
                        ).joinToString(", ")
                    }
                )
            }
        }
    }
}

@LightDarkPreviews
@Composable
fun TogglableButtonGroupPreview() {
    PreviewInstantTheme {
        TogglableButtonGroup(buttons = persistentListOf("oui", "non"), onButtonToggled = {})
    }
}

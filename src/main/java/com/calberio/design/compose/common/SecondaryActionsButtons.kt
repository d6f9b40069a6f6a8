/*
 * Lays out a row of outlined buttons, one per secondary action, sharing the width equally and
 * centred horizontally. Each click hands the tapped Action back through onActionClicked, and the
 * composable keeps no state of its own. Labels come from each action's label resource. Actions
 * that leave the app get an extra exit icon before the label.
 */
package com.calberio.design.compose.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.calberio.design.R
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.design.compose.util.spacings
import com.calberio.instantbase.actions.getLabelRes
import com.calberio.model.core.data.action.Action

import kotlinx.collections.immutable.ImmutableList

@Composable
fun SecondaryActionsButtons(
    secondaryActions: ImmutableList<Action>,
    modifier: Modifier = Modifier,
    extraModifier: Modifier = Modifier,
    onActionClicked: (Action) -> Unit
) {
    // The caller's modifier is applied first and extraModifier is chained after fillMaxWidth, so
    // callers can add layout or decoration on top of the full-width row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(extraModifier),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        secondaryActions.forEach {
            // Inside a Row, weight(1f) gives every button the same share of the width, so three
            // actions each get a third minus their padding. An empty list leaves the row with no
            // buttons.
            OutlinedButton(
                onClick = { onActionClicked(it) },
                modifier = Modifier
                    .padding(all = MaterialTheme.spacings.extraSmall)
                    .fillMaxWidth(0.5f)
                    .weight(1f),
                border = ButtonDefaults.outlinedBorder.copy(
                    brush = SolidColor(colorResource(R.color.secondary_action_stroke_color))
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                // The icon is padded horizontally only, separating it from the label, while the
                // button's contentPadding of 0 dp keeps it compact.
                if (it.willLeaveApp) {
                    Icon(painter = painterResource(id = R.drawable.ic_exit_app_black_24dp),
                        contentDescription = null,
                        modifier = Modifier.padding(
                            start = MaterialTheme.spacings.extraSmall,
                            top = 0.dp,
                            end = MaterialTheme.spacings.extraSmall,
                            bottom = 0.dp
                        ),
                        tint = MaterialTheme.colors.primary
                    )
                }
                Text(
                    text = stringResource(id = it.getLabelRes()),
                    style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.SemiBold),
                )
            }
        }
    }
}

@Composable
@Preview(showBackground = true, name = "SecondaryActionsButtons is displayed")
private fun SecondaryActionButtonsPreview() {
    // Previews the theme wrapper alone, with no buttons inside.
    PreviewInstantTheme {
    }
}

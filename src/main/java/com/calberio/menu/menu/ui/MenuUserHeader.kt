/*
 * Draws a fixed-height header card with an account icon and a bold label, and sends one click
 * callback down one of two paths depending on hasLoggedInActions. When the flag is false, the
 * whole card is the click target. When it is true, the card is disabled and only a trailing
 * overflow icon calls the callback.
 */
package com.calberio.menu.menu.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.calberio.core.R as CoreR
import com.calberio.design.compose.util.getInstantColors
import com.calberio.menu.R

@OptIn(ExperimentalMaterialApi::class)
@Suppress("LongMethod")
@Composable
fun MenuUserHeader(
    text: String,
    hasLoggedInActions: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // Card's onClick and enabled both come from hasLoggedInActions, so the card and the trailing
    // icon never both respond; the remember keys rebuild the lambda only when the flag or the
    // callback changes.
    Card(
        modifier = modifier.requiredHeight(64.dp),
        // The whole header is only clickable when there is no dedicated actions button
        onClick = remember(hasLoggedInActions, onClick) {
            { if (!hasLoggedInActions) onClick() }
        },
        enabled = !hasLoggedInActions,
        shape = RectangleShape,
        backgroundColor = MaterialTheme.getInstantColors().lightGreySurface,
        elevation = 1.dp
    ) {
        // Each child overrides the row's Top alignment with CenterVertically, so all items sit
        // centred within the 64.dp height.
        Row(
            modifier = Modifier.padding(horizontal = 24.dp).fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(R.drawable.ic_account_circle),
                contentDescription = null,
                modifier = Modifier
                    .requiredWidth(24.dp)
                    .align(Alignment.CenterVertically)
            )
            // weight(1f) gives the label all width left after the fixed 24.dp icons, which pushes
            // the trailing icon to the row's end.
            Text(
                text = text,
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
                    .padding(start = 12.dp),
                fontWeight = FontWeight.Bold
            )

            // Shown only when the card itself is disabled, so this icon is the sole click target
            // in that state.
            if (hasLoggedInActions) {
                Image(
                    painter = painterResource(CoreR.drawable.ic_more_vert_black_24dp),
                    contentDescription = null,
                    modifier = Modifier
                        .requiredWidth(24.dp)
                        .clickable(onClick = remember(onClick) { { onClick() } })
                        .align(Alignment.CenterVertically)
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun MenuUserHeaderPreview() {
    // With hasLoggedInActions true and the default no-op onClick, the preview shows the disabled
    // card with the overflow icon.
    MenuUserHeader(
        text = "Jean Paul",
        hasLoggedInActions = true
    )
}

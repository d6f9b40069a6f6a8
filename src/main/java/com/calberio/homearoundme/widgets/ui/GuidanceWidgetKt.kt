/*
 * Previews a guidance card with three parts: a header row holding an onboarding icon and a title,
 * a body message, and a bottom row that pairs an action button with a close icon. Both buttons
 * have empty click handlers, so the preview shows only the layout, the strings and the theme
 * typography, h6 for the title and body2 for the message.
 */
@file:JvmName("GuidanceWidgetKt")

package com.calberio.homearoundme.widgets.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.homearoundme.widgets.R

@Composable
@Preview
fun GuidanceCardPreview() = InstantTheme {
    Card(
        modifier = Modifier
            .padding(16.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Color.Unspecified turns off tinting, so the drawable keeps its own colors. The
                // null content description makes accessibility services skip this icon.
                Icon(
                    painter = painterResource(id = R.drawable.ic_guidance_onboarding),
                    contentDescription = null,
                    tint = Color.Unspecified,
                    modifier = Modifier.size(24.dp),
                )
                // This 8 dp square spacer puts a horizontal gap between the icon and the title
                // inside the Row.
                Spacer(modifier = Modifier.size(8.dp))
                Text(
                    text = stringResource(R.string.title_guidance_widget),
                    style = MaterialTheme.typography.h6,
                )
            }
            // The 8 dp vertical padding separates the message from the header above it and the
            // button row below it.
            Text(
                text = stringResource(R.string.message_guidance_widget),
                style = MaterialTheme.typography.body2,
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .fillMaxWidth()
            )
            // SpaceBetween places the action button at the start and the close icon at the end of
            // the full-width row.
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                TextButton(onClick = { /* no-op */ }) {
                    Text(stringResource(id = R.string.button_guidance_widget))
                }
                // Unlike the header icon, the close icon has a string content description, so
                // screen readers can announce it.
                IconButton(onClick = { /* no-op */ }) {
                    Icon(
                        Icons.Default.Close,
                        contentDescription = stringResource(id = R.string.guidance_widget_close)
                    )
                }
            }
        }
    }
}

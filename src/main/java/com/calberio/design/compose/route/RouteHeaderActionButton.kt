/*
 * Draws a tappable action icon for a route header. A Row carrying button semantics and a click
 * handler centers one 34 dp Image. The image is tinted with the toolbar icon color resource, so
 * any painter shows in a single consistent color. The preview shows it inside the preview theme.
 */
package com.calberio.design.compose.route

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.calberio.design.R
import com.calberio.design.compose.ui.PreviewInstantTheme

@Composable
fun RouteHeaderActionButton(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // The caller's modifier comes before clickable, so any size or padding it sets defines the
    // touch area. Row then centers the image within that area on both axes.
    Row(
        modifier = modifier
            .clickable(
                role = Role.Button,
                onClick = onClick
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.size(34.dp),
            colorFilter = ColorFilter.tint(colorResource(id = R.color.searchToolbarIconColor))
        )
    }
}

@CommonPreviews
@Composable
private fun RouteOptionsButtonPreview() {
    PreviewInstantTheme {
        RouteHeaderActionButton(
            painter = painterResource(id = R.drawable.ic_cindy),
            contentDescription = ""
        )
    }
}

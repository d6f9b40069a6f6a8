/*
 * Draws one card row of the side menu: a leading picture (the image at imageUrl when one is given,
 * otherwise the tinted icon, otherwise a blank of the same width), the title, a round badge with
 * the notification count when it is above zero, and an optional trailing arrow. The whole row is
 * clickable; its height comes from the caller's modifier (the menu asks 72dp).
 */
package com.calberio.menu.menu.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

@Composable
fun MenuCard(
    title: String,
    notificationCount: Int,
    @DrawableRes iconResId: Int?,
    modifier: Modifier = Modifier,
    fontWeight: FontWeight = FontWeight.Normal,
    arrowTrailingIcon: Boolean = false,
    imageUrl: String? = null,
    onClick: () -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A picture from the network wins over the bundled icon; the icon is shown (tinted primary)
        // while there is no address.
        when {
            imageUrl != null -> AsyncImage(
                model = imageUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(32.dp).clip(CircleShape),
            )
            iconResId != null -> Image(
                painter = painterResource(iconResId),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colors.primary),
            )
            else -> Spacer(Modifier.size(24.dp))
        }
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
            color = MaterialTheme.colors.onSurface,
            fontWeight = fontWeight,
            fontSize = 14.sp,
        )
        // The badge shows the exact count; zero (or a negative value) draws no badge.
        if (notificationCount > 0) {
            Box(
                modifier = Modifier
                    .sizeIn(minWidth = 20.dp, minHeight = 20.dp)
                    .background(MaterialTheme.colors.error, CircleShape)
                    .padding(horizontal = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = notificationCount.toString(),
                    color = MaterialTheme.colors.onError,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        if (arrowTrailingIcon) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = MaterialTheme.colors.onSurface,
                modifier = Modifier.padding(start = 8.dp),
            )
        }
    }
}

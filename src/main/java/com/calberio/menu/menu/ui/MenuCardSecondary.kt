/*
 * Draws a clickable menu row, fixed at 56dp high on a light grey surface, that shows either an
 * endlessly looping inline Lottie loader or an optional tinted icon beside a bold title and an
 * optional smaller subtitle. MenuCardSecondary owns the click handling and ripple for the whole
 * row and chooses between the two private bodies by isLoading, so the row stays tappable while
 * loading. Both bodies start 20dp from the leading edge and fill the row's height, which keeps
 * their content vertically centred.
 */
package com.calberio.menu.menu.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.calberio.design.R
import com.calberio.design.compose.util.instantColors

@Suppress("DEPRECATION_ERROR") // rememberRipple: the served Compose material (1.7) deprecates it at error level
@Composable
fun MenuCardSecondary(
    text: String,
    secondaryText: String?,
    @DrawableRes icon: Int?,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    onClick: () -> Unit = {}
) {
    // The interaction source is remembered so press state survives recomposition and feeds the
    // onSurface-coloured ripple.
    val interaction = remember { MutableInteractionSource() }
    Row(
        modifier
            .height(56.dp)
            .fillMaxWidth()
            .background(MaterialTheme.instantColors.lightGreySurface)
            .clickable(
                interactionSource = interaction,
                indication = rememberRipple(color = MaterialTheme.colors.onSurface),
                onClick = onClick
            )
    ) {
        // While loading, the loader replaces the whole body, so text, subtitle and icon are not
        // drawn even when they are given.
        if (isLoading) {
            LoadingCard(Modifier.align(CenterVertically))
        } else {
            LoadedCard(text, secondaryText, icon = icon)
        }
    }
}

@Composable
private fun LoadingCard(modifier: Modifier = Modifier) {
    // The composition is loaded asynchronously and is null until it is ready.
    val lottieLoading by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.anim_loader_inline_with_pill)
    )
    Row(
        modifier
            .padding(start = 20.dp)
            .fillMaxHeight()
    ) {
        // The loader is 12dp tall, aligned to the start so it sits just after the 20dp padding,
        // and repeats until the card leaves the loading state.
        LottieAnimation(
            lottieLoading,
            Modifier
                .height(12.dp)
                .align(CenterVertically),
            iterations = LottieConstants.IterateForever,
            alignment = Alignment.CenterStart,
        )
    }
}

@Composable
private fun LoadedCard(
    text: String,
    secondaryText: String?,
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int? = null
) {
    Row(
        modifier
            .padding(start = 20.dp)
            .fillMaxHeight(),
        verticalAlignment = CenterVertically
    ) {
        // With an icon, the image is 24dp wide and tinted primary. Without one, a 48dp spacer
        // takes its place, so the text starts at 20 + 48 + 12 = 80dp instead of 20 + 24 + 12 =
        // 56dp.
        icon?.let {
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .requiredWidth(24.dp)
                    .align(CenterVertically),
                colorFilter = ColorFilter.tint(MaterialTheme.colors.primary)
            )
        } ?: kotlin.run {
            Spacer(modifier = Modifier.size(48.dp))
        }
        // The weight gives the text column all width left after the icon or spacer.
        Column(modifier = Modifier
            .weight(1f)
            .padding(horizontal = 12.dp)) {
            Text(
                text = text,
                color = MaterialTheme.colors.onSurface,
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp
            )
            // The subtitle is skipped only when it is null; an empty string still adds an empty
            // Text.
            secondaryText?.let {
                Text(
                    text = secondaryText,
                    color = MaterialTheme.colors.onSurface,
                    fontSize = 12.sp
                )
            }
        }
    }
}

@Composable
@Preview
fun MenuCardSecondaryPreview() {
    // The positional arguments fill text and secondaryText, so the preview shows both lines with
    // an icon.
    MenuCardSecondary("SOP", "2500€", icon = com.calberio.core.R.drawable.ic_icon_infos)
}

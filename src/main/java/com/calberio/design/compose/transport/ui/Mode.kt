/*
 * Draws a transport mode as an icon at a fixed height. The public Mode overloads accept either the
 * schedules Mode model, which is converted to the legacy Modes, or Modes itself. Each overload can
 * also take an icon name or an operator brand, and every path ends in the private ModeImage.
 * ModeImage chooses between a local circle drawable and a remotely loaded icon. When no height is
 * passed it uses the mode_height dimension resource.
 */
package com.calberio.design.compose.transport.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.calberio.core.data.transport.getCapitalizedModeName
import com.calberio.core.data.transport.getDrawableCircle
import com.calberio.core.util.BucketHelper
import com.calberio.design.R
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.toLegacy

@Composable
fun Mode(
    mode: com.calberio.ktulu.schedules.model.Mode,
    modifier: Modifier = Modifier,
    height: Dp? = null
) {
    // Converting to legacy Modes lets the schedules model share the single drawing path below.
    ModeImage(mode = mode.toLegacy(), modifier = modifier, height = height)
}

@Composable
fun Mode(
    mode: com.calberio.ktulu.schedules.model.Mode,
    brand: AppNetwork.Operator,
    modifier: Modifier = Modifier,
    height: Dp? = null
) {
    // This goes through the Modes-and-brand overload rather than calling ModeImage directly, so
    // both brand variants render identically.
    Mode(mode = mode.toLegacy(), brand = brand, modifier = modifier, height = height)
}

@Composable
fun Mode(
    mode: Modes,
    modifier: Modifier = Modifier,
    height: Dp? = null
) {
    ModeImage(mode, modifier, height = height)
}

@Composable
fun Mode(
    mode: Modes,
    iconName: String,
    modifier: Modifier = Modifier,
    height: Dp? = null
) {
    // iconName is passed positionally into ModeImage's third parameter, which precedes brand.
    ModeImage(mode, modifier, iconName, height = height)
}

@Composable
fun Mode(
    mode: Modes,
    brand: AppNetwork.Operator,
    modifier: Modifier = Modifier,
    height: Dp? = null
) {
    ModeImage(mode, modifier, brand = brand, height = height)
}

// Without an icon name or brand the mode's circle drawable is shown; otherwise the remote icon is loaded
// with the circle drawable as error fallback.
@Composable
private fun ModeImage(
    mode: Modes,
    modifier: Modifier = Modifier,
    iconName: String? = null,
    brand: AppNetwork.Operator? = null,
    height: Dp? = null
) {
    val defaultHeight = dimensionResource(R.dimen.mode_height)
    // An explicit height always wins: height = 14.dp yields 14.dp, while null falls back to the
    // mode_height dimension.
    val iconHeight = remember(height) {
        height ?: defaultHeight
    }
    val context = LocalContext.current

    when {
        iconName == null && brand == null -> {
            // defaultMinSize with minWidth equal to the height keeps the icon at least square
            // before FillHeight scales the drawable to the height.
            Image(
                modifier = modifier
                    .height(iconHeight)
                    .defaultMinSize(minWidth = iconHeight),
                painter = rememberDrawablePainter(
                    drawable = mode.getDrawableCircle(
                        context = LocalContext.current
                    )
                ),
                contentDescription = mode.getCapitalizedModeName(LocalContext.current.resources),
                contentScale = ContentScale.FillHeight
            )
        }

        else -> {
            // iconName takes precedence over brand, and in this branch brand is non-null whenever
            // iconName is null, so brand!! holds. A null logoUrl leaves the request data null. The
            // request size is the height in pixels, so 14.dp at density 3 decodes at 42 px.
            AsyncImage(
                modifier = modifier
                    .height(iconHeight)
                    .defaultMinSize(minWidth = iconHeight),
                model = ImageRequest.Builder(context)
                    .data((iconName ?: brand!!.logoUrl)?.let { BucketHelper.getModeIconUrl(it) })
                    .size(with(LocalDensity.current) { iconHeight.toPx().toInt() })
                    .error(
                        mode.getDrawableCircle(
                            context = context,
                        )
                    )
                    .build(),
                contentDescription = mode.getCapitalizedModeName(LocalContext.current.resources),
                contentScale = ContentScale.FillHeight
            )
        }
    }
}

/**
 * Previews the bus mode at the default dimension height.
 */
@Preview(showBackground = true)
@Composable
fun ModePreview() {
    Mode(mode = Modes.BUS)
}

/**
 * Previews the bus mode at an explicit 14.dp height.
 */
@Preview(showBackground = true)
@Composable
fun SmallModePreview() {
    Mode(mode = Modes.BUS, height = 14.dp)
}

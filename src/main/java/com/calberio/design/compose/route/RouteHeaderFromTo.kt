/*
 * Draws a vertical stack of rows inside a Column: departure, an optional via, then arrival, each a
 * RouteHeaderButton. Every row gets its own alpha from the shared alphaProgress. Each row asks
 * generateFloatAlphaState for a state built from a different start/end pair, so the rows change
 * opacity at staggered progress points rather than together. The caller's shape is split so the
 * departure row keeps only its top corners and the later rows keep only their bottom corners,
 * making the stack read as one outlined block. Clicks go unchanged to the caller's lambdas.
 */
package com.calberio.design.compose.route

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.calberio.core.R.drawable as CoreDrawable
import com.calberio.core.R.string as CoreString
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.design.R
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.design.compose.util.instantColors
import com.calberio.design.compose.util.spacings
import com.calberio.design.compose.utils.generateFloatAlphaState
import com.calberio.feature.interop.route.ViaItem

/**
 * Several defaults read MaterialTheme values, so they resolve from whatever theme encloses the
 * call. A null item hides the via row and shifts the arrival row's alpha window earlier.
 */
@Composable
public fun RouteHeaderFromTo(
    from: String,
    to: String,
    borderColor: Color,
    borderWidth: Dp,
    alphaProgress: Float,
    modifier: Modifier = Modifier,
    item: ViaItem? = null,
    spacing: Dp = MaterialTheme.spacings.small,
    backgroundColor: Color = Color.Unspecified,
    contentColor: Color = MaterialTheme.instantColors.toolbarForeground,
    shape: CornerBasedShape = MaterialTheme.shapes.medium,
    onFromClick: () -> Unit = {},
    onToClick: () -> Unit = {},
    onViaClick: () -> Unit = {},
    onRemoveViaClick: () -> Unit = {},
) {

    // The gap between rows comes from a design dimension resource, not from the spacing parameter,
    // which is handed down into each button instead.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.toolbar_fromto_items_margin)),
        horizontalAlignment = Alignment.Start
    ) {
        // The departure row uses the earliest and narrowest window, 0.05 to 0.12, so it is the
        // first row whose opacity responds as alphaProgress moves.
        val fromAlpha = generateFloatAlphaState(alphaProgress, 0.05f, 0.12f, "from_alpha")
        // Squaring the bottom corners leaves the caller's rounding on the departure row's top edge
        // only, so its bottom edge meets the next row flush.
        val departureShape = shape.copy(bottomEnd = CornerSize(0), bottomStart = CornerSize(0))
        RouteHeaderButton(
            label = stringResource(id = CoreString.route_toolbar_departure_label),
            text = from,
            modifier = Modifier
                .alpha(fromAlpha.value)
                .border(borderWidth, borderColor, departureShape)
                .background(color = backgroundColor, shape = departureShape)
                .padding(end = 16.dp),
            color = contentColor,
            spacing = spacing,
            onClick = onFromClick
        )

        // Shared by the via and arrival rows: only the bottom corners keep the rounding, so
        // whichever row comes last closes the block.
        val innerShape = shape.copy(topStart = CornerSize(0), topEnd = CornerSize(0))
        item?.let {
            // The via window, 0.25 to 0.4, sits after the departure window and before the arrival
            // window used when a via is present.
            val viaAlpha = generateFloatAlphaState(alphaProgress, 0.25f, 0.4f, "via_alpha")
            // Read here in composable scope so the duration formatter in the leading slot can
            // reach the context's resources.
            val context = LocalContext.current
            RouteHeaderButton(
                label = item.title.orEmpty(),
                text = item.text.orEmpty(),
                modifier = Modifier
                    .alpha(viaAlpha.value)
                    .border(borderWidth, borderColor, innerShape)
                    .background(color = backgroundColor, shape = innerShape),
                color = contentColor,
                spacing = spacing,
                endContent = {
                    if (item.listSize == 1) {
                        // Only a single via shows a duration and a remove icon; with any other
                        // listSize the leading slot emits nothing. A null duration is formatted as
                        // 0, and the one-via preview passes 0 explicitly.
                        val textDuration = CoreFormatTools.formatDurationToDisplay(
                            timeInSec = item.duration?.toLong() ?: 0,
                            resources = context.resources,
                            depth = CoreFormatTools.DurationDepth.Hour
                        ).toString()

                        Text(
                            text = textDuration,
                            color = MaterialTheme.instantColors.toolbarForeground,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.subtitle2
                        )

                        // The icon carries its own clickable with Role.Button, so tapping it calls
                        // onRemoveViaClick rather than the row's onViaClick.
                        Icon(
                            painter = painterResource(id = CoreDrawable.ic_clear_black_24dp),
                            contentDescription = stringResource(id = CoreString.delete_via),
                            modifier = Modifier.clickable(role = Role.Button, onClick = onRemoveViaClick),
                            tint = MaterialTheme.instantColors.toolbarForeground
                        )
                    }
                },
                onClick = onViaClick
            )
        }

        // Keyed on item, so the pair is recomputed only when the via changes. Without a via the
        // arrival row takes 0.25 to 0.4, the window the via row would have used. With a via it
        // moves to 0.35 to 0.55, so it still changes after the via row.
        val (alphaStart, alphaEnd) = remember(item) {
            if (item == null) 0.25f to 0.4f else 0.35f to 0.55f
        }

        val toAlpha = generateFloatAlphaState(alphaProgress, alphaStart, alphaEnd, "to_alpha")
        // The arrival row mirrors the departure row's end padding, but uses innerShape for both
        // its border and its background.
        RouteHeaderButton(
            label = stringResource(id = CoreString.route_toolbar_arrival_label),
            text = to,
            modifier = Modifier
                .alpha(toAlpha.value)
                .border(borderWidth, borderColor, innerShape)
                .background(color = backgroundColor, shape = innerShape)
                .padding(end = 16.dp),
            color = contentColor,
            spacing = spacing,
            onClick = onToClick
        )
    }
}

/**
 * Baseline case: no via and progress 1f, so only the departure and arrival rows are drawn.
 */
@Preview(showBackground = true)
@Composable
private fun RouteFromToPreview() {

    PreviewInstantTheme {
        RouteHeaderFromTo(
            from = "From",
            to = "To",
            borderColor = Color.Gray,
            borderWidth = 1.dp,
            alphaProgress = 1f,
            backgroundColor = MaterialTheme.instantColors.toolbarBackground,
        )
    }
}

/**
 * A via with listSize 1 shows the formatted duration text and the remove icon in the leading slot.
 */
@Preview(showBackground = true)
@Composable
private fun RouteFromToWithViaPreview() {
    PreviewInstantTheme {
        RouteHeaderFromTo(
            from = "From",
            to = "To",
            borderColor = Color.Gray,
            borderWidth = 1.dp,
            alphaProgress = 1f,
            backgroundColor = MaterialTheme.instantColors.toolbarBackground,
            item = ViaItem(
                id = "1",
                title = "Via",
                text = "via content description",
                duration = 0,
                listSize = 1
            )
        )
    }
}

/**
 * listSize 2 leaves the leading slot empty even though a duration of 1800 is set.
 */
@Preview(showBackground = true)
@Composable
private fun RouteFromToWithTwoViaPreview() {
    PreviewInstantTheme {
        RouteHeaderFromTo(
            from = "From",
            to = "To",
            borderColor = Color.Gray,
            borderWidth = 1.dp,
            alphaProgress = 1f,
            backgroundColor = MaterialTheme.instantColors.toolbarBackground,
            item = ViaItem(
                id = "2",
                title = "Via",
                text = "via content description",
                duration = 1800,
                listSize = 2
            )
        )
    }
}

/**
 * Same data as the two-via preview, but alphaProgress is 0f, showing every row at the other end of
 * its alpha window.
 */
@Preview(showBackground = true)
@Composable
private fun RouteFromScrolledPreview() {
    PreviewInstantTheme {
        RouteHeaderFromTo(
            from = "From",
            to = "To",
            borderColor = Color.Gray,
            borderWidth = 1.dp,
            alphaProgress = 0f,
            backgroundColor = MaterialTheme.instantColors.toolbarBackground,
            item = ViaItem(
                id = "2",
                title = "Via",
                text = "via content description",
                duration = 1800,
                listSize = 2
            )
        )
    }
}

/*
 * Renders a full-width, fixed-height header row that acts as a single button. It shows a faded
 * caption label, then a main value text, then an optional trailing slot. The row sets height,
 * width and click handling first, then the caller's modifier, then horizontal padding. Inside, the
 * value text is weighted to fill whatever width the label and end content leave. Default colors,
 * spacings and height come from the theme and a dimension resource. Two previews show the row with
 * and without a RouteHeaderActionButton in the end slot.
 */
package com.calberio.design.compose.route

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.calberio.design.R
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.design.compose.util.instantColors
import com.calberio.design.compose.util.spacings

@Composable
fun RouteHeaderButton(
    label: String,
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.instantColors.toolbarForeground,
    maxLines: Int = 1,
    horizontalPadding: Dp = MaterialTheme.spacings.small,
    spacing: Dp = MaterialTheme.spacings.medium,
    size: Dp = dimensionResource(R.dimen.route_toolbar_button_size),
    endContent: (@Composable () -> Unit)? = null,
    onClick: () -> Unit = {},
) {
    // clickable is applied before padding, so the ripple and touch target cover the padded edges
    // as well as the content. Because height(size) comes first, the row's height is fixed before
    // the caller's modifier is applied.
    Row(
        modifier = Modifier
            .height(size)
            .fillMaxWidth()
            .clickable(
                role = Role.Button,
                onClick = onClick
            )
            .then(modifier)
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label is unweighted and so measured at its natural width. It is drawn at 60% alpha
        // in caption style, so it reads as secondary to the value.
        Text(
            text = label,
            modifier = Modifier
                .alpha(0.6f),
            color = color,
            fontWeight = FontWeight.Normal,
            style = MaterialTheme.typography.caption
        )
        // weight(1f) gives the value all the width left after the label and end content are
        // measured. With the default maxLines of 1, a long value ends in an ellipsis rather than
        // pushing the end content out of the row. With maxLines = 2, it wraps to a second line
        // before truncating.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = color,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = MaterialTheme.typography.subtitle2
        )
        // When endContent is null nothing is added, so the row holds only the label and the value.
        endContent?.invoke()
    }
}

@CommonPreviews
@Composable
private fun RouteHeaderButtonPreview() {
    PreviewInstantTheme {
        RouteHeaderButton(
            label = "stringResource(id = R.string.input_search_to_caption)",
            text = "stringResource(id = R.string.map_menu_position_title)"
        )
    }
}

@CommonPreviews
@Composable
private fun RouteHeaderButtonWithEndContentPreview() {
    PreviewInstantTheme {
        // The end slot holds a RouteHeaderActionButton, which lays out after the weighted value
        // text at its own size.
        RouteHeaderButton(
            label = "stringResource(id = R.string.input_search_to_caption)",
            text = "stringResource(id = R.string.map_menu_position_title)",
            endContent = {
                RouteHeaderActionButton(
                    painterResource(id = R.drawable.ic_stackexchange),
                    contentDescription = ""
                )
            }
        )
    }
}

/*
 * Draws one row of a home widget: an optional leading icon on a circular background, a one-line
 * title with an optional one-line subtitle, then a trailing element picked by the kind of
 * HomeWidgetRowAction. The text column takes all spare width, so the trailing element stays pinned
 * to the end. The onClick callback is invoked only from the CustomAction button and the
 * MoreOptions icon button.
 */
package com.calberio.design.compose.homewidgets

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calberio.design.compose.util.spacings
import com.calberio.design.compose.util.stringResource
import com.calberio.model.core.data.type.StringResource

@Composable
fun HomeWidgetRow(
    title: StringResource,
    @DrawableRes iconRes: Int?,
    iconTint: Color?,
    backgroundColor: Color?,
    action: HomeWidgetRowAction,
    modifier: Modifier = Modifier,
    subtitle: StringResource? = null,
    onClick: (() -> Unit)? = null
) {
    // The vertical padding is 2.dp on each side, and the start padding of spacings.small is added
    // on top, so the start edge gets both insets.
    Row(
        modifier = modifier
            .padding(horizontal = 0.dp, vertical = 2.dp)
            .padding(
                start = MaterialTheme.spacings.small
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // With a null iconRes no icon box is drawn, but the 8.dp spacer below still stays, so the
        // text keeps a small start gap.
        iconRes?.let {
            // Padding comes before background, so the circle is inset by spacings.small and wraps
            // just the 32.dp icon; a null backgroundColor makes it transparent.
            Box(
                modifier = Modifier
                    .padding(MaterialTheme.spacings.small)
                    .background(color = backgroundColor ?: Color.Transparent, CircleShape),
                contentAlignment = Alignment.TopStart
            ) {
                // The icon is decorative (no content description), and a null iconTint falls back
                // to white.
                Icon(
                    painter = painterResource(id = it),
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = iconTint ?: Color.White
                )
            }
        }
        // A Spacer has no content, so its 8.dp start padding becomes an 8.dp wide gap.
        Spacer(
            modifier = Modifier.padding(start = 8.dp)
        )
        // weight(1f) gives this column the width left over after the icon, spacers and action are
        // measured, so long titles ellipsize instead of pushing the action out.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(title),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // The subtitle uses the same size as the title but the default weight, and is also cut
            // to one line.
            subtitle?.let {
                Text(
                    text = stringResource(subtitle),
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        // The padding applies on all sides, so this gap is twice spacings.small wide, for example
        // 16.dp if small were 8.dp.
        Spacer(
            modifier = Modifier.padding(MaterialTheme.spacings.small)
        )

        // Each branch reads only its own fields from action.
        when (action) {
            is HomeWidgetRowAction.CustomAction -> {
                // The border and the text share the home_button_color resource, so the outline and
                // label always match.
                OutlinedButton(
                    onClick = { onClick?.invoke() },
                    modifier = Modifier.padding(end = MaterialTheme.spacings.small),
                    border = BorderStroke(1.dp, colorResource(R.color.home_button_color)),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = colorResource(R.color.home_button_color),
                    )
                ) {
                    Text(
                        text = stringResource(action.customActionName),
                        modifier = Modifier.padding(
                            horizontal = MaterialTheme.spacings.small
                        )
                    )
                }
            }
            is HomeWidgetRowAction.MoreOptions -> {
                IconButton(
                    onClick = { onClick?.invoke() }
                ) {
                    // Unlike the other icons here, this one has a content description because it
                    // is the only content of a clickable button.
                    Icon(
                        painter = painterResource(id = action.moreIconRes),
                        contentDescription = stringResource(com.calberio.core.R.string.more_info),
                        tint = colorResource(id = R.color.home_button_color)
                    )
                }
            }
            is HomeWidgetRowAction.Navigation -> {
                // A Navigation action with a null rightIconRes draws nothing at the end of the
                // row.
                action.rightIconRes?.let {
                    Icon(
                        painter = painterResource(id = it),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = MaterialTheme.spacings.medium),
                        tint = MaterialTheme.colors.primary,
                    )
                }
            }
        }
    }
}

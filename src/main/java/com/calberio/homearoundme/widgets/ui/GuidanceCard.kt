/*
 * Renders a clickable Material card in the home widget list that reports an ongoing guidance and
 * how much time is left. GuidanceCard holds the time left and a click callback. When
 * ComposableItem is called with the host fragment, it lays out a ConstraintLayout containing a
 * tinted background image with a round icon on top, a title, a real-time icon and the time-left
 * label. A click hands that same fragment back to the callback.
 */
package com.calberio.homearoundme.widgets.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.calberio.core.R as CoreR
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.design.R
import com.calberio.model.feature.homearoundme.WidgetItem
import com.ncapdevi.fragnav.NavigationFragment

/**
 * Home Around Me widget showing the ongoing guidance and its time left
 */
data class GuidanceCard(
    val timeLeft: Int,
    val onGuidanceCardClicked: (NavigationFragment) -> Unit
) : WidgetItem() {

    /**
     * The opt-in is needed because the Card overload that takes onClick is marked experimental in
     * Compose Material.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun ComposableItem(paddingValues: PaddingValues, fragment: NavigationFragment) {
        // Resolved once and reused for the border, both image tints and the circle background, so
        // every accent on the card shares one color.
        val guidingColor: Color = colorResource(id = R.color.guiding_around_me_color)

        // The click closes over the fragment passed to ComposableItem, so the callback receives
        // the screen that hosts this card.
        Card(
            onClick = { onGuidanceCardClicked(fragment) },
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxWidth(),
            border = BorderStroke(1.dp, guidingColor)
        ) {
            // Padding is applied only at the end, which lets the background image sit flush
            // against the card's start edge.
            ConstraintLayout(modifier = Modifier.padding(end = 16.dp)) {
                // Every reference created here must be bound with constrainAs exactly once,
                // because the constraints below refer to one another.
                val (
                    icon,
                    iconBackground,
                    text,
                    realTimeIcon,
                    timeLeftText
                ) =
                    createRefs()

                // This 57dp-wide image is centered vertically against the parent. Its end edge is
                // the anchor for the title's start.
                Image(
                    painterResource(id = CoreR.drawable.ripple_home_card_view),
                    contentDescription = null,
                    modifier = Modifier
                        .width(57.dp)
                        .constrainAs(iconBackground) {
                            linkTo(top = parent.top, bottom = parent.bottom)
                            start.linkTo(parent.start)
                        },
                    colorFilter = ColorFilter.tint(guidingColor)
                )

                // The 24dp circle is centered on the background image. The icon inside has 4dp of
                // padding, which leaves a 16dp glyph.
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .background(color = guidingColor, shape = CircleShape)
                        .constrainAs(icon) {
                            centerTo(iconBackground)
                        }
                ) {
                    Icon(
                        painter = painterResource(id = CoreR.drawable.ic_near_me_white_24dp),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(4.dp),
                        tint = Color.White
                    )
                }


                Text(
                    text = stringResource(id = CoreR.string.tracking_ongoing_guidance),
                    modifier = Modifier
                        .constrainAs(text) {
                            // With fillToConstraints, the title takes exactly the width between
                            // 10dp after the background image and 10dp before the real-time icon.
                            // A long string therefore wraps to two lines and then ellipsizes
                            // instead of running under the icon.
                            width = Dimension.fillToConstraints
                            linkTo(
                                start = iconBackground.end,
                                end = realTimeIcon.start,
                                startMargin = 10.dp,
                                endMargin = 10.dp
                            )
                            // A bias of 0.25 places the title a quarter of the way down the free
                            // vertical space, above the center.
                            linkTo(top = parent.top, bottom = parent.bottom, bias = 0.25f)
                        },
                    fontWeight = FontWeight.Medium,
                    fontSize = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                Image(
                    painterResource(id = CoreR.drawable.ic_real_time),
                    contentDescription = null,
                    modifier = Modifier.constrainAs(realTimeIcon) {
                        // The real-time icon is pinned to the top-end corner, 16dp below the top.
                        end.linkTo(parent.end)
                        top.linkTo(parent.top, margin = 16.dp)
                    },
                    colorFilter = ColorFilter.tint(guidingColor)
                )

                val resources = LocalContext.current.resources
                // The label is the localized prefix, a space and the duration formatted by
                // CoreFormatTools. The Int timeLeft is widened to Long for that call.
                val timeLeftString = stringResource(id = CoreR.string.guiding_time_left) +
                    " " + CoreFormatTools.formatDurationToDisplay(timeLeft.toLong(), resources)
                Text(
                    text = timeLeftString,
                    modifier = Modifier
                        .constrainAs(timeLeftText) {
                            // A bias of 1 pushes the label to the bottom of the space between the
                            // real-time icon and the parent, 8dp above the parent's bottom edge,
                            // so it sits in the bottom-end corner under the icon.
                            linkTo(
                                top = realTimeIcon.bottom,
                                bottom = parent.bottom,
                                bottomMargin = 8.dp,
                                bias = 1f
                            )
                            end.linkTo(parent.end)
                        },
                    fontWeight = FontWeight.Medium,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

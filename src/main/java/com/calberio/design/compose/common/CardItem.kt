/*
 * Builds the design system's card composables on top of Compose Material cards. AppCard wraps a
 * Card with the theme's shadow modifier and elevation, and FoldableCard builds on AppCard.
 * CardItem and CardItemShimmer share one row layout: an optional left slot, a weighted text column
 * and an optional right slot. The shimmer version swaps the texts for placeholder bars.
 * FoldableCard keeps its open state, the arrow's rotation and the card's vertical position in
 * remembered state, toggles them from a clickable header, and can scroll a ScrollState to the
 * card's top.
 */
package com.calberio.design.compose.common

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.design.compose.util.shimmerPlaceHolder
import com.calberio.design.compose.util.shadow
import com.calberio.design.compose.util.spacings
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Minimum height shared by CardItem and CardItemShimmer, so a placeholder is at least as tall as a
 * loaded one-line card.
 */
private val cardMinHeight = 62.dp
/**
 * Padding around the inner row in both list cards, applied inside the card surface.
 */
private val cardContentPadding = 12.dp

/**
 * App generic Card
 *
 * @param elevation Elevation of the Card
 * @param content composable lambda
 */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    elevation: Dp = MaterialTheme.shadow.elevation,
    content: @Composable () -> Unit
) {
    // The shadow modifier is chained after the caller's modifier, so it follows whatever size and
    // position the caller set; the elevation is still passed to Card as well.
    Card(modifier = modifier.then(Modifier.shadow()), elevation = elevation, content = content)
}

/**
 * Generic Card for row item
 *
 * @param title main card title
 * @param titleStyle main card title style
 * @param subTitle optional subTitle for the card
 * @param subTitleStyle optional style for subTitle
 * @param onClick on click listener for this card
 * @param elevation card elevation
 * @param leftContent optional left composable in the row
 * @param rightContent optional right composable in the row
 */
@Composable
fun CardItem(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    titleStyle: TextStyle = MaterialTheme.typography.subtitle1,
    subTitle: String? = null,
    subTitleStyle: TextStyle = MaterialTheme.typography.body1,
    elevation: Dp = 1.dp,
    leftContent: @Composable () -> Unit = {},
    rightContent: @Composable () -> Unit = {}
) {
    // Passing onClick makes the whole card surface clickable. defaultMinSize only sets a floor, so
    // a two-line title plus a two-line subtitle can grow the card past 62 dp.
    Card(
        onClick = onClick,
        modifier = modifier
            .defaultMinSize(minHeight = com.calberio.design.compose.common.cardMinHeight)
            .fillMaxWidth(),
        elevation = elevation
    ) {
        Row(
            modifier = Modifier.padding(cardContentPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The left and right slots keep their own size, and the weighted column between them
            // takes all remaining width, so long text never pushes the right slot off the card.
            leftContent()
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title is capped at two lines and ends with an ellipsis when cut.
                Text(
                    text = title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = titleStyle
                )
                // A null subtitle adds no Text at all, so the column holds only the title and is
                // centred vertically in the row.
                if (subTitle != null) {
                    // The explicit fontSize takes precedence over the size in subTitleStyle, so
                    // the subtitle is always 12 sp whatever style is passed.
                    Text(
                        text = subTitle,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = subTitleStyle
                    )
                }
            }
            rightContent()
        }
    }
}

/**
 * Generic Card for row item with shimmer
 *
 * @param subTitle whether a subTitle placeholder is shown
 * @param leftContent optional left composable in the row
 * @param rightContent optional right composable in the row
 */
@Composable
fun CardItemShimmer(
    modifier: Modifier = Modifier,
    subTitle: Boolean = false,
    leftContent: @Composable () -> Unit = {},
    rightContent: @Composable () -> Unit = {}
) {
    // Unlike CardItem, this card is not clickable and uses Card's default elevation. The 8 dp
    // padding sits in the modifier before the surface is drawn, so it acts as a margin around the
    // visible card.
    Card(
        modifier = modifier.defaultMinSize(minHeight = cardMinHeight).fillMaxWidth().padding(8.dp)
    ) {
        Row(
            modifier = Modifier.padding(cardContentPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            leftContent()
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The 16 dp bar stands in for the title and, when subTitle is true, a 12 dp bar
                // stands in for the subtitle.
                Spacer(modifier = Modifier.shimmerPlaceHolder().height(16.dp).fillMaxWidth())
                if (subTitle) {
                    // A 1 dp gap keeps the two placeholder bars from merging into one block.
                    Spacer(modifier = Modifier.size(1.dp))
                    Spacer(modifier = Modifier.shimmerPlaceHolder().height(12.dp).fillMaxWidth())
                }
            }
            rightContent()
        }
    }
}

/**
 * Folding Card showing a title and the arrow to fold the content
 *
 * @param title Title of the Card
 * @param labelStyle Style of the title
 * @param state used for automatic scrolling if the unfolding action results in scrolling content partially out of sight
 * @param unfoldDropdownContentDescription used for accessibility
 * @param foldDropdownContentDescription used for accessibility
 * @param content to fold
 * @param initiallyUnfolded initial state of the Card
 */
@Composable
fun FoldableCard(
    title: String,
    modifier: Modifier = Modifier,
    state: ScrollState? = null,
    initiallyUnfolded: Boolean = false,
    labelStyle: TextStyle = MaterialTheme.typography.h5,
    unfoldDropdownContentDescription: String =
        stringResource(id = R.string.dropdown_unfold_content_description),
    foldDropdownContentDescription: String =
        stringResource(id = R.string.dropdown_fold_content_description),
    content: @Composable () -> Unit
) {
    // The open state survives recomposition. initiallyUnfolded is read only on first composition,
    // so changing it later has no effect.
    val contentUnfolded = remember { mutableStateOf(initiallyUnfolded) }
    // The arrow angle in degrees always starts at 0, so an initially unfolded card animates its
    // arrow from 0 to 180 when first shown.
    val rotation = remember { Animatable(0f) }

    val coroutineScope = rememberCoroutineScope()

    // The card's y offset in pixels within its parent is refreshed on each layout pass and read
    // when the header is clicked.
    val cardCoordinates = remember { mutableStateOf(0f) }

    // Runs on first composition and each time the open state flips. It animates linearly over 300
    // ms to 180 degrees when open and back to 0 when closed; a newer animateTo on the same
    // Animatable interrupts a running one.
    LaunchedEffect(contentUnfolded.value) {
        coroutineScope.launch {
            rotation.animateTo(
                if (contentUnfolded.value) 180f else 0f,
                animationSpec = tween(300, easing = LinearEasing)
            )
        }
    }
    AppCard(
        modifier = modifier.onGloballyPositioned {
            // positionInParent is relative to the direct parent layout, so it matches a scroll
            // offset only when that parent is the content scrolled by state.
            cardCoordinates.value = it.positionInParent().y
        }
    ) {
        // animateContentSize animates the card's height when the folded content is added or
        // removed below the header.
        Column(
            modifier = Modifier.animateContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.clickable {
                        // The state flips first, then a scroll is launched on every click, whether
                        // folding or unfolding. For example, a card at y = 412.6 px scrolls state
                        // to 413 px; with a null state nothing scrolls.
                        contentUnfolded.value = !contentUnfolded.value
                        coroutineScope.launch {
                            state?.animateScrollTo(cardCoordinates.value.roundToInt())
                        }
                    }
                    .semantics {
                        role = Role.Button
                        // The description names the action a click performs: the fold text while
                        // open and the unfold text while closed.
                        contentDescription =
                            if (contentUnfolded.value)
                                foldDropdownContentDescription
                            else unfoldDropdownContentDescription
                    }
                    .padding(MaterialTheme.spacings.medium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(modifier = Modifier.weight(1f), text = title, style = labelStyle)
                Icon(
                    modifier = Modifier.rotate(rotation.value),
                    painter = painterResource(id = com.calberio.design.R.drawable.ic_keyboard_arrow_down_black_24dp),
                    contentDescription = null, // handled by the semantics of the parent row
                    tint = MaterialTheme.colors.primary
                )
            }
            // Folded content is removed from composition, not hidden, so any state it remembers is
            // lost on each fold.
            if (contentUnfolded.value) {
                content()
            }
        }
    }
}

/**
 * These previews wrap their body in InstantTheme so that theme values resolve in the design tool.
 */
@Preview(showBackground = true)
@Composable
fun CardItemPreview() {
    InstantTheme {
    }
}

@Preview(showBackground = true)
@Composable
fun CardItemShimmerPreview() {
    InstantTheme {
    }
}

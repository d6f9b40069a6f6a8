/*
 * Lays out the product card's children inside a shared ConstraintLayoutScope and then publishes
 * the resulting constraints. Each call to invoke marks the content as recomposed, clears the
 * scope, declares the refs and their constraints, and after composition commits wraps the scope in
 * a ConstraintSetForInlineDsl. The first set seeds both the start and end states, and later sets
 * go out through the channel. The scope, tracker and source ref are shared with the code that
 * measures this layout, so their values must be set here before measuring.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import com.calberio.android.eticketing.R
import kotlinx.coroutines.channels.Channel

// Content of the product card's ConstraintLayout: ticket icon, name, description,
// optional left edge, right slot, bottom slot and a closing divider.
class ConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<ConstraintSet?>,
    private val end: MutableState<ConstraintSet?>,
    private val channel: Channel<ConstraintSet>,
    private val displayEdge: Boolean,
    private val item: BuyItem,
    private val rightContent: @Composable () -> Unit,
    private val bottomContent: @Composable () -> Unit
) {

    @Composable
    operator fun invoke() {
        // Writing the tracker is what the measure policy's read of it keys on, so measurement can
        // follow each recomposition of this content.
        contentTracker.value = Unit
        // Only an Unknown source is replaced; a source already recorded is kept across
        // recompositions.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clearing the scope makes each composition declare its refs and constraints from scratch
        // instead of building on the previous pass.
        scope.reset()
        with(scope) {
            val (icon, title, description, edge, divider, rightSlot, bottomSlot) = createRefs()
            // The barrier sits below whichever of the description or the right slot ends lower, so
            // the bottom slot clears both.
            val bottomBarrier = createBottomBarrier(description, rightSlot)

            Spacer(
                Modifier
                    .background(MaterialTheme.colors.primary)
                    .constrainAs(edge) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        height = Dimension.fillToConstraints
                        // When the edge is Gone it collapses, so the icon, linked to edge.end,
                        // ends up against the parent start.
                        visibility = if (displayEdge) Visibility.Visible else Visibility.Gone
                    }
            )
            Icon(
                painter = painterResource(R.drawable.ico_ticket_1),
                contentDescription = null,
                tint = MaterialTheme.colors.primary,
                modifier = Modifier
                    .size(32.dp)
                    .constrainAs(icon) {
                        top.linkTo(parent.top)
                        start.linkTo(edge.end)
                    }
            )
            Text(
                text = item.name,
                style = MaterialTheme.typography.body1,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .defaultMinSize(minHeight = 32.dp)
                    .constrainAs(title) {
                        top.linkTo(icon.top)
                        start.linkTo(icon.end)
                        end.linkTo(rightSlot.start)
                        // The title fills the space from the icon end to the right slot start. For
                        // example, in a 360dp card with the edge Gone and an 80dp right slot, it
                        // gets 360 - 32 - 80 = 248dp.
                        width = Dimension.fillToConstraints
                    }
            )
            Text(
                text = item.description,
                style = MaterialTheme.typography.caption,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.constrainAs(description) {
                    // The title's 32dp minimum height keeps the description below the icon's
                    // bottom, even for a short title.
                    top.linkTo(title.bottom)
                    start.linkTo(icon.end)
                    end.linkTo(rightSlot.start)
                    width = Dimension.fillToConstraints
                },
                maxLines = 3
            )
            Surface(
                modifier = Modifier.constrainAs(rightSlot) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                }
            ) {
                rightContent()
            }
            Surface(
                modifier = Modifier.constrainAs(bottomSlot) {
                    // Hanging the slot from the barrier rather than from the description keeps a
                    // tall right slot from overlapping it.
                    top.linkTo(bottomBarrier)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
            ) {
                bottomContent()
            }
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(divider) {
                        // Only the top is constrained; the width comes from fillMaxWidth instead.
                        top.linkTo(bottomSlot.bottom)
                    }
            )
        }
        // SideEffect runs after the composition is applied, so the set is built from the
        // constraints just declared.
        SideEffect {
            val newSet = ConstraintSetForInlineDsl(scope)
            // The first pass fills both states with the same set, so start and end match. Later
            // passes only hand the new set to whoever reads the channel, and trySend never
            // suspends inside the side effect.
            if (start.value == null || end.value == null) {
                start.value = newSet
                end.value = newSet
            } else {
                channel.trySend(newSet)
            }
        }
    }
}

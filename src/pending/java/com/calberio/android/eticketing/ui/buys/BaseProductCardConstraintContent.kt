/*
 * Places a product card's parts inside a ConstraintLayout scope: a primary-colored edge strip, a
 * ticket icon, the item's bold name, a description capped at three lines with ellipsis, a
 * right-hand slot, a bottom slot and a divider. Each part is positioned by its own constraint
 * helper. The right and bottom slots are always emitted as Surfaces, left empty when their lambda
 * is null, so every reference keeps a constrained element.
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.calberio.android.eticketing.R

@Composable
internal fun ConstraintLayoutScope.BaseProductCardConstraintContent(
    contentTracker: MutableState<Unit>,
    onHelpersChanged: () -> Unit,
    displayEdge: Boolean,
    item: BuyItem,
    rightContent: (@Composable () -> Unit)?,
    bottomContent: (@Composable () -> Unit)?,
) {
    contentTracker.value = Unit // Ensure re-composition on content change
    // Captured before reset so the final comparison shows whether this pass changed the helpers; a
    // change runs onHelpersChanged only after composition succeeds.
    val helpersHashCode = this.helpersHashCode
    // Clears the refs and helpers from the previous composition so createRefs and the barrier are
    // rebuilt fresh.
    reset()
    val (image, title, description, editionButton, published, productQuantity, actionButton) = createRefs()
    // The bottom slot anchors to this barrier, so it sits below whichever of description and
    // productQuantity ends lower.
    val outBottomButtons = createBottomBarrier(description, productQuantity)
    Spacer(
        Modifier
            .background(
                MaterialTheme.colors.primary
            )
            .constrainAs(
                editionButton,
                edgeConstraint(displayEdge)
            )
    )
    Icon(
        painter = painterResource(id = R.drawable.ico_ticket_1),
        contentDescription = null,
        tint = MaterialTheme.colors.primary,
        modifier = Modifier
            .size(32.dp)
            .constrainAs(
                image,
                iconConstraint(editionButton)
            )
    )
    Text(
        text = item.name,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.body1,
        modifier = Modifier
            .defaultMinSize(minHeight = 32.dp)
            .constrainAs(
                title,
                titleConstraint(image, productQuantity)
            ),
    )
    Text(
        text = item.description,
        style = MaterialTheme.typography.caption,
        overflow = TextOverflow.Ellipsis,
        maxLines = 3,
        modifier = Modifier.constrainAs(
            description,
            descriptionConstraint(title, image, productQuantity)
        ),
    )
    // Title and description constrain against productQuantity, so this Surface must exist even
    // with no rightContent.
    Surface(
        modifier = Modifier.constrainAs(
            productQuantity,
            rightSurfaceConstraint
        ),
        content = { rightContent?.invoke() }
    )
    Surface(
        modifier = Modifier.constrainAs(
            actionButton,
            anchorConstraint(outBottomButtons)
        ),
        content = { bottomContent?.invoke() }
    )
    // The divider is placed relative to the bottom slot through dividerConstraint, using the
    // published ref.
    Divider(
        modifier = Modifier
            .fillMaxWidth()
            .constrainAs(
                published,
                dividerConstraint(actionButton)
            )
    )
    if (helpersHashCode != this.helpersHashCode) {
        SideEffect(onHelpersChanged)
    }
}

/*
 * Renders a button that shows the selected direction and, on each click, asks the caller to switch
 * to another direction from the list. The caller owns the selection: the button only reports a
 * choice through onSetSelected and shows whatever selectedDirection it is given next. A local
 * rotation value flips between 0 and 180 degrees per click and spins the swap icon.
 */
package com.calberio.design.compose.nextdepartures

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calberio.core.R
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.design.compose.util.primaryAction
import com.calberio.design.compose.util.spacings
import com.calberio.model.core.data.transport.Direction
import com.calberio.model.core.data.transport.Direction.DirectionType
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

@Composable
fun SchedulesDirectionButton(
    directions: ImmutableList<Direction>,
    selectedDirection: Direction,
    modifier: Modifier = Modifier,
    onSetSelected: (Direction?) -> Unit,
) {
    // Remembered across recompositions and flipped on every click, independent of which direction
    // ends up selected.
    var rotationTarget by remember { mutableFloatStateOf(0f) }

    // Eases toward the new target over 300 ms with no start delay, so a click starts a half-turn
    // of the icon.
    val rotation by animateFloatAsState(
        targetValue = rotationTarget,
        animationSpec = tween(300, 0, FastOutLinearInEasing),
        label = "rotation",
    )

    // With three directions [A, B, C] and A selected, a click picks B and never reaches C. The
    // callback gets null only when every entry equals the selected one. Disabled for zero or one
    // direction, so onClick never fires then.
    Button(
        onClick = {
            // Switch to the first direction other than the selected one
            onSetSelected(directions.firstOrNull { dir -> dir != selectedDirection })
            rotationTarget = if (rotationTarget == 180f) 0f else 180f
        },
        enabled = directions.size > 1,
        modifier = modifier
            .padding(horizontal = MaterialTheme.spacings.small)
            .primaryAction(),
    ) {
        // The prefix label is drawn at 60% opacity.
        Text(text = stringResource(id = R.string.to), modifier = Modifier.alpha(0.6f))
        Spacer(modifier = Modifier.width(MaterialTheme.spacings.small))
        // Weight gives the name all leftover row width, keeping the icon at the trailing end.
        Text(text = selectedDirection.display, modifier = Modifier.weight(1f))
        Spacer(modifier = Modifier.width(MaterialTheme.spacings.small))
        // The icon's rotation follows the animated value, not the target.
        Icon(
            painter = painterResource(id = com.calberio.design.compose.R.drawable.ic_swap),
            contentDescription = stringResource(id = R.string.change_direction),
            modifier = Modifier
                .rotate(rotation)
                .size(24.dp),
        )
    }
}

@Composable
private fun SchedulesDirectionButtonPreview() {
    // Remembered so that clicks in the preview change the shown direction.
    var selected by remember {
        mutableStateOf(Direction("Rue gauche", DirectionType.RETURN))
    }
    PreviewInstantTheme {
        // A null choice returns from the lambda early, leaving the selection unchanged.
        SchedulesDirectionButton(
            directions = persistentListOf(
                Direction("Rue droite", DirectionType.OUTWARD),
                Direction("Rue gauche", DirectionType.RETURN),
            ),
            selectedDirection = selected,
            onSetSelected = { selected = it ?: return@SchedulesDirectionButton },
        )
    }
}

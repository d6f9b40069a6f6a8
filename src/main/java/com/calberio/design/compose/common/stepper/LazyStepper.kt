/*
 * Draws a vertical stepper in which each Step becomes a StepNodeView. Its circle takes the step's
 * tint, icon and text, a line leads to the next step, and its content is a StepMessageView titled
 * with the one-based step number. The node position and whether a line is drawn both come from the
 * item's index against the list size, so list order alone decides the layout.
 */
package com.calberio.design.compose.common.stepper

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calberio.design.compose.common.R
import com.calberio.design.compose.ui.PreviewInstantTheme
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

@Composable
public fun LazyStepper(
    items: ImmutableList<Step>,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth()
    ) {
        items.forEachIndexed { index, step ->
            val position = remember(index, items) {
                // Keyed on index and list, so a new list recomputes positions; for three items,
                // indices 0, 1 and 2 map to FIRST, MIDDLE and LAST.
                mapToStepNodePosition(index, items.size)
            }
            StepNodeView(
                position,
                CircleParametersDefaults.circleParameters(
                    iconColor = step.tintColor,
                    textColor = step.tintColor,
                    icon = step.icon,
                    iconText = step.iconText
                ),
                getLine(index, items)
            ) { stepModifier ->
                StepMessageView(
                    title = rememberStepIndexTitle(index),
                    message = step.message,
                    modifier = stepModifier
                )
            }
        }
    }
}

@Composable
private fun rememberStepIndexTitle(index: Int) = LocalContext.current.let { context ->
    remember(index) {
        // Turns the zero-based index into the shown number: index 0 formats step_number with 1.
        context.getString(R.string.step_number, index + 1)
    }
}

@Composable
private fun getLine(index: Int, items: ImmutableList<Step>): LineParameters? {
    // Only the last item gets no line; every earlier step draws a 1 dp line in its own tint.
    return if (index != items.lastIndex) LineParametersDefaults.lineParameters(1.dp, items[index].tintColor) else null
}

private fun mapToStepNodePosition(index: Int, collectionSize: Int): StepNodePosition =
    when (index) {
        // Index 0 is matched first, so a one-item list yields FIRST rather than LAST.
        0 -> StepNodePosition.FIRST
        collectionSize - 1 -> StepNodePosition.LAST
        else -> StepNodePosition.MIDDLE
    }

@Preview
@Composable
private fun LazyStepperPreview() {
    PreviewInstantTheme {
        val colors = listOf(
            Color.Green,
            Color.Blue,
            Color.Red
        )
        val stepItems = listOf(
            "Depart à 08:25",
            "Arriver à 9:30",
            "Montre moi l’itinéraire"
        )

        LazyStepper(
            stepItems.mapIndexed { index, item ->
                Step(tintColor = colors[index], iconText = (index + 1).toString(), message = item)
            }.toImmutableList()
        )
    }
}

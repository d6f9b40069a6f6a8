/*
 * Renders a list of upcoming departures for one transport mode inside a bordered, flat card. Each
 * schedule becomes a NextDepartureItem that shares the same mode, click handler and trailing
 * content, with dividers between items. While shimmering is true, the schedules are ignored and
 * two placeholder items with a null schedule are drawn instead.
 */
package com.calberio.design.compose.nextdepartures

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.design.compose.util.spacings
import com.calberio.model.core.data.place.StopPointTimeSchedule
import com.calberio.model.core.data.transport.Modes

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

@Composable
fun NextDeparturesList(
    shimmering: Boolean,
    mode: Modes?,
    schedules: ImmutableList<StopPointTimeSchedule>,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The border width is kept in one value because it is used both for the card outline and as
    // the padding around each divider.
    val borderSize = remember { 1.dp }
    val border = BorderStroke(borderSize, MaterialTheme.colors.onSurface.copy(alpha = 0.12f))

    // The caller's modifier comes first, so the small spacing is added as padding around whatever
    // the caller set. If schedules is empty and shimmering is false, only an empty bordered card
    // is drawn.
    Card(
        modifier = modifier.padding(MaterialTheme.spacings.small),
        elevation = 0.dp,
        border = border
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (shimmering) {
                // Placeholder mode always shows two rows, and each one is followed by an unpadded
                // divider, including the last row.
                repeat(2) {
                    Column {
                        NextDepartureItem(
                            mode = mode,
                            schedule = null,
                            onClick = onClick,
                            content = content
                        )
                        Divider()
                    }
                }

            } else {
                // Every item receives the same onClick and content lambdas, so the click handler
                // has no way to tell which schedule was tapped.
                for (schedule in schedules) {
                    Column {
                        NextDepartureItem(
                            mode = mode,
                            schedule = schedule,
                            onClick = onClick,
                            content = content
                        )
                        // No divider after the last schedule
                        val showDivider = remember(schedule, schedules) {
                            // The check uses equality, not position, so any entry equal to the
                            // last one also gets no divider. The preview passes the same sample
                            // twice, so neither row shows one.
                            schedule != schedules.lastOrNull()
                        }
                        if (showDivider) {
                            // The divider is inset by the same width as the card border.
                            Divider(modifier = Modifier.padding(borderSize))
                        }
                    }
                }
            }
        }

    }
}

/**
 * The three previews render the same content with the default locale, with French, and in night
 * mode.
 */
@Preview("default", locale = "")
@Preview("fr", locale = "fr")
@Preview("dark mode", locale = "", uiMode = UI_MODE_NIGHT_YES)
@Composable
private fun NextDeparturesListPreview() {
    PreviewInstantTheme {
        Surface {
            Column {
                // The first list shows two real rows. The second, shimmering list passes an empty
                // list, so only the two placeholder rows appear.
                NextDeparturesList(
                    shimmering = false,
                    mode = Modes.BUS,
                    schedules = persistentListOf(stopPointTimeScheduleSample, stopPointTimeScheduleSample),
                    onClick = { },
                    content = { Text(text = "Content sample") }
                )

                Spacer(modifier = Modifier.size(MaterialTheme.spacings.small))

                NextDeparturesList(
                    shimmering = true,
                    mode = Modes.BUS,
                    schedules = persistentListOf(),
                    onClick = { },
                    content = { Box(modifier = Modifier.size(10.dp)) }
                )
            }
        }
    }
}

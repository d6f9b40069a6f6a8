/*
 * Renders one line tile on a disruption board as a clickable Compose box that holds a line badge,
 * coloured from the line and tagged with the disruption's category and criticity, plus a kids icon
 * for school lines. Whether the tile can be clicked, and how faded it looks, depends on a boolean
 * resource and on whether the line carries disruptions. The spoken description is assembled from
 * localized strings and replaces all child semantics. getCategoryRes supplies the category text
 * for that description.
 */
package com.`is`.android.views.disruptions.boards.v2.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.calberio.core.data.view.DisruptionCategory
import com.calberio.core.data.view.DisruptionCriticity
import com.calberio.core.data.view.DisruptionHelper
import com.calberio.design.compose.transport.ui.Line
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.design.compose.util.spacings
import com.calberio.instantbase.model.disruptions.Disruption
import com.`is`.android.R
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem
import com.`is`.android.domain.network.location.line.getLineColor
import com.`is`.android.domain.network.location.line.getTextLineColor
import com.`is`.android.sharedextensions.isNotEmpty
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLineDisruption

@Composable
fun BoardLineDisruption(item: BoardDisruptionItem.Line, onClick: (BoardDisruptionItem.Line) -> Unit, modifier: Modifier = Modifier) {
    val lineDisruption: DisruptionsStatesLineDisruption = remember(item) { item.disruption }
    val showUnaffectedLines = booleanResource(id = R.bool.show_unaffected_lines_on_disruption_board)
    // The tile is enabled when the resource flag is set or the line's disruptions are non-null;
    // for example, with the flag false and disruptions null, clicks are ignored and the badge is
    // drawn at 0.3 alpha.
    val isEnabled = remember(showUnaffectedLines, lineDisruption.line.disruptions) {
        showUnaffectedLines || lineDisruption.line.disruptions != null
    }

    val noDisruptedLine = stringResource(id = com.calberio.core.R.string.line_no_disruption)
    val disruptedLine = stringResource(id = com.calberio.core.R.string.line_disruption)
    // Null when there is no disruption, and also when getCategoryRes finds no usable category.
    val category = remember(lineDisruption.disruption) {
        lineDisruption.disruption?.let { it.getCategoryRes() }
    }
    // Resolved outside remember because stringResource must run during composition; stays null
    // without a category so listOfNotNull drops it below.
    val disruptionCategory = category?.let {
        stringResource(id = com.calberio.core.R.string.schedule_disruption_description, stringResource(id = category))
    }
    // Joins the disrupted or not-disrupted label, the line short name and the category sentence
    // with single spaces, skipping any null parts; with no disruption it reads as the
    // no-disruption label followed by the short name.
    val contentDescription = remember(lineDisruption.disruption, lineDisruption.line.sname, disruptedLine, noDisruptedLine, disruptionCategory) {
        listOfNotNull(
            if (lineDisruption.disruption != null) disruptedLine else noDisruptedLine,
            lineDisruption.line.sname,
            disruptionCategory
        ).joinToString(" ")
    }
    // Remembering the lambda hands clickable the same instance across recompositions while onClick
    // and item stay unchanged.
    val onClickAction = remember(onClick, item) { { onClick(item) } }

    Box(
        modifier = modifier
            .clickable(enabled = isEnabled, onClick = onClickAction)
            .defaultMinSize(minWidth = 52.dp, minHeight = 36.dp)
            .padding(MaterialTheme.spacings.small)
            .clearAndSetSemantics {
                // clearAndSetSemantics discards the badge's and icon's own semantics, so
                // accessibility services announce the whole tile as one button.
                role = Role.Button
                this.contentDescription = contentDescription
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Category and criticity strings go through enum valueOf, so they must match a constant
        // name exactly or an IllegalArgumentException is thrown.
        Line(
            lineColor = Color(lineDisruption.line.getLineColor()),
            shortName = lineDisruption.line.sname,
            drawableName = lineDisruption.line.imageName,
            textColor = Color(lineDisruption.line.getTextLineColor()),
            modifier = Modifier
                .height(32.dp)
                .widthIn(min = 32.dp)
                .align(Alignment.Center)
                .alpha(if (isEnabled) 1f else 0.3f),
            shape = RoundedCornerShape(dimensionResource(id = com.calberio.core.R.dimen.line_custom_drawable_corner_radius)),
            disruptionCategory = lineDisruption.disruption?.category?.let { runCatching { DisruptionCategory.valueOf(it) }.getOrNull() },
            disruptionCriticity = lineDisruption.disruption?.criticity?.let { DisruptionCriticity.valueOf(it) },
            isOutlined = false
        )
        // Marks lines dedicated to school transport
        if (lineDisruption.line.scholar == 1) {
            // Decorative, so it has no description; it sits in the bottom-left corner over the
            // centered badge.
            Image(
                painter = painterResource(id = R.drawable.ic_kids),
                modifier = Modifier
                    .size(18.dp)
                    .align(Alignment.BottomStart),
                contentDescription = null
            )
        }
    }
}

/**
 * Returns a category name resource only when criticity is non-empty and category is non-null;
 * DisruptionHelper may still return null for a category without a name or outside the enum.
 */
private fun Disruption.getCategoryRes(): Int? {
    if (criticity.isNotEmpty()) {
        val category = category
        if (category != null) {
            return DisruptionHelper.getNameResNullable(runCatching { DisruptionCategory.valueOf(category) }.getOrNull())
        }
    }
    return null
}

@Preview
@Composable
private fun BoardLineDisruptionPreview() {
    // The preview shows only an empty themed container.
    PreviewInstantTheme {
    }
}

/*
 * Renders one transport line as a single row: a mode-and-line badge on the left and the line's
 * name as bold dark-grey text on the right. The Line model feeds both parts. Its colour, short
 * name, image name and disruption data go to the badge. Its long name goes to the text.
 */
package com.calberio.design.compose.transport.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calberio.core.data.view.DisruptionCategory
import com.calberio.core.data.view.DisruptionCriticity
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.design.compose.util.instantColors
import com.calberio.model.core.data.transport.Line
import com.`is`.android.sharedextensions.parseColor

@Composable
fun InlineLine(
    line: Line,
    modifier: Modifier = Modifier,
    maxLines: Int = InlineLineDefaults.maxLines(),
    textOverflow: TextOverflow = InlineLineDefaults.textOverflowBehavior(),
) {
    // The 6dp vertical padding is chained onto the caller's modifier, so it is always applied on
    // top of whatever the caller passes.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.padding(vertical = 6.dp)
    ) {
        // Weights 0.2 and 0.8 share the width left after the 12dp spacer. In a 212dp row, the
        // badge gets 40dp and the text gets 160dp. Disruption category and criticity are converted
        // only when present. A null disruptions object or field passes null to the badge.
        ModeAndLine(
            mode = line.mode,
            // Falls back to black when the line color cannot be parsed
            color = Color(line.color.parseColor(Color.Black.toArgb())),
            number = line.sName,
            name = line.imageName,
            modifier = Modifier.weight(0.2f),
            category = line.disruptions?.category?.let { DisruptionCategory.valueOfOrNull(it) },
            criticity = line.disruptions?.criticity?.let { DisruptionCriticity.valueOfOrNull(it) }
        )
        Spacer(Modifier.width(12.dp))
        // When the line has no long name, the text shows the short name. The caller's maxLines and
        // overflow decide how a long name wraps or is cut.
        Text(
            text = line.lName ?: line.sName,
            modifier = Modifier.weight(0.8f),
            color = MaterialTheme.instantColors.darkGreyText,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            maxLines = maxLines,
            overflow = textOverflow
        )
    }
}

/**
 * Preview drawn inside PreviewInstantTheme.
 */
@Preview
@Composable
fun InlineLinePreview() {
    PreviewInstantTheme {
        InlineLineContent()
    }
}

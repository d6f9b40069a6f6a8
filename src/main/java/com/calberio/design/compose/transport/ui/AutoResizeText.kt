/*
 * Text that shrinks to fit: it starts at fontSize inside a box of the given width and, each time
 * the laid-out text overflows that width (or its line count), it lays out again at 90% of the size,
 * down to half the starting size, drawing only once it fits. Line badges use it so that long line
 * numbers stay inside the badge.
 */
package com.calberio.design.compose.transport.ui

import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

@Composable
fun AutoResizeText(
    text: String,
    fontSize: TextUnit,
    width: Dp,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = 1,
    style: TextStyle = TextStyle.Default,
) {
    var size by remember(text, fontSize) { mutableStateOf(fontSize) }
    var fits by remember(text, fontSize) { mutableStateOf(false) }
    Text(
        text = text,
        modifier = Modifier
            .width(width)
            .then(modifier)
            .drawWithContent { if (fits) drawContent() },
        color = color,
        fontSize = size,
        fontWeight = fontWeight,
        textAlign = textAlign,
        maxLines = maxLines,
        softWrap = maxLines > 1,
        style = style,
        onTextLayout = { result ->
            val overflows = result.didOverflowWidth || result.didOverflowHeight || result.lineCount > maxLines
            if (overflows && size.value > fontSize.value / 2) {
                size = size * 0.9f
            } else {
                fits = true
            }
        },
    )
}

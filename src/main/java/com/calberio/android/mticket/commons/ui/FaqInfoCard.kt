/*
 * Draws one numbered FAQ entry as a top-aligned, padded row: the number centred in a 24 dp circle
 * outlined in the theme's primary colour, an 8 dp gap, then the entry text rendered from HTML.
 */
package com.calberio.android.mticket.commons.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import com.calberio.design.compose.util.toAnnotatedString

@Composable
fun FaqInfoCard(number: Int, text: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The circle is a fixed 24 dp whatever the number, so numbers with several digits must fit
        // in the same space.
        Text(
            text = "$number", modifier = Modifier
                .border(1.dp, MaterialTheme.colors.primary, CircleShape)
                .size(24.dp), textAlign = TextAlign.Center
        )
        Spacer(Modifier.width(8.dp))
        // The text is parsed as HTML in compact mode, so its markup is interpreted rather than
        // shown literally, then converted to an annotated string for Compose Text.
        val content = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT).toAnnotatedString()
        Text(text = content, fontSize = 16.sp)
    }
}

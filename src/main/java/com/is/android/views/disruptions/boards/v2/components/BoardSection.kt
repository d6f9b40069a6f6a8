/*
 * Renders a section header row in the disruption board, made of an optional icon, a bold title
 * from a string resource and optional trailing text. All three come from the Section item. A null
 * drawable or null additional text leaves that slot out, and the title fills whatever width
 * remains.
 */
package com.`is`.android.views.disruptions.boards.v2.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem

@Composable
fun BoardSection(
    item: BoardDisruptionItem.Section,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp, horizontal = 0.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item.drawable?.let {
            // The drawable is wrapped in a remembered painter, so an unchanged drawable reuses the
            // same painter across recompositions.
            Image(painter = rememberDrawablePainter(drawable = it),
                contentDescription = null,
                Modifier.size(32.dp))
        }
        // Weight 1 gives the title all the width left after the icon and trailing text, pushing
        // the trailing text to the row's end. The heading semantics let screen readers jump
        // between sections.
        Text(
            modifier = Modifier
                .weight(weight = 1f)
                .semantics(mergeDescendants = true) { heading() },
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.subtitle1,
            text = stringResource(id = item.nameRes))

        item.additionalText?.let {
            Text(
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.subtitle1,
                text = it)
        }
    }
}

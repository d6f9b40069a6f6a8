/*
 * Shows a contract description clipped to two lines with an ellipsis. The first tap expands it to
 * full length, and it then stays expanded.
 */
package com.calberio.android.eticketing.ui.home.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.accompanist.placeholder.material.placeholder

@Composable
fun ContractDetailsDescription(
    description: String,
    modifier: Modifier = Modifier
) {
    // The flag is held with remember, so the expanded state survives recomposition but starts
    // collapsed again whenever the composable re-enters the composition.
    var showAllDescription by remember { mutableStateOf(false) }
    Text(
        text = description,
        fontSize = MaterialTheme.typography.subtitle2.fontSize,
        overflow = TextOverflow.Ellipsis,
        maxLines = if (showAllDescription) Int.MAX_VALUE else 2,
        modifier = modifier
            .clickable {
                // The guard makes the tap one-way: once the text is expanded, further clicks
                // change nothing, so it never collapses back to two lines.
                if (!showAllDescription) {
                    showAllDescription = !showAllDescription
                }
            }
            .placeholder(visible = false)
            .fillMaxWidth()
            .padding(top = 24.dp)
    )
}

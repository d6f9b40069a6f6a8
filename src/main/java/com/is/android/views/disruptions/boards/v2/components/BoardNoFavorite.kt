/*
 * Renders a full-width card shown when the disruption board has no favourites, with a favourite
 * icon stacked above a centred message. It takes no data, so its look depends only on the modifier
 * passed in and on the app's resources and theme.
 */
package com.`is`.android.views.disruptions.boards.v2.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calberio.core.R

@Composable
fun BoardNoFavorite(
    modifier: Modifier = Modifier,
) {
    // Vertical padding of 4 dp spaces consecutive board cards apart, while zero horizontal padding
    // keeps the card flush with the list width.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp, horizontal = 0.dp),
        content = {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = com.calberio.design.R.drawable.ic_favorite),
                    contentDescription = null,
                    Modifier.size(32.dp)
                )

                // Centred alignment keeps a message that wraps over several lines lined up under
                // the centred icon.
                Text(
                    style = MaterialTheme.typography.body1,
                    text = stringResource(id = R.string.no_favorites_disruption),
                    textAlign = TextAlign.Center
                )
            }
        }
    )
}

/*
 * The vertical list that hosts transport rows (lines, modes, waiting times) on the surface colour,
 * with the design's small spacing around and between its items.
 */
package com.calberio.design.compose.transport.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calberio.design.compose.util.spacings

@Composable
fun TransportList(
    modifier: Modifier = Modifier,
    content: LazyListScope.() -> Unit,
) {
    LazyColumn(
        modifier = modifier.background(MaterialTheme.colors.surface),
        contentPadding = PaddingValues(MaterialTheme.spacings.small),
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacings.small),
        content = content,
    )
}

/*
 * Renders GuidanceCard(400) with a no-op lambda through ComposableItem, using empty padding and a
 * new NavigationFragment.
 */
package com.calberio.homearoundme.widgets.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

import com.ncapdevi.fragnav.NavigationFragment

@Composable
internal fun GuidanceWidgetPreview() {
    GuidanceCard(400) {}.ComposableItem(PaddingValues(), NavigationFragment())
}

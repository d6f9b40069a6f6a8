/*
 * Renders a NetworkMapWidget through ComposableItem, using empty padding and a new
 * NavigationFragment.
 */
package com.calberio.homearoundme.widgets.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

import com.ncapdevi.fragnav.NavigationFragment

@Composable
internal fun NetworkMapWidgetPreview() {
    // Both R classes are fully qualified because the string and the drawable come from different
    // packages.
    NetworkMapWidget(
        com.calberio.core.R.string.work,
        com.calberio.homearoundme.widgets.R.drawable.ic_plan_fill
    ) {}.ComposableItem(PaddingValues(), NavigationFragment())
}

/*
 * Renders a CardConfigurationWidget with a no-op lambda through ComposableItem, passing empty
 * padding and a new NavigationFragment.
 */
package com.calberio.homearoundme.widgets.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

import com.ncapdevi.fragnav.NavigationFragment

@Composable
internal fun CardConfigurationWidgetPreview() {
    CardConfigurationWidget {}.ComposableItem(PaddingValues(), NavigationFragment())
}

/*
 * A widget item that draws only a plain Material divider line, ignoring both the padding and the
 * fragment it is given.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.calberio.model.feature.homearoundme.WidgetItem
import com.ncapdevi.fragnav.NavigationFragment
import androidx.compose.material.Divider as MaterialDivider

class Divider : WidgetItem() {

    @Composable
    override fun ComposableItem(
        paddingValues: PaddingValues,
        fragment: NavigationFragment
    ) {
        MaterialDivider()
    }
}

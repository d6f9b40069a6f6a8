/*
 * One item of a home screen card (a favourite row, a news pager, a schedules card …): each kind
 * draws itself in Compose, with the padding the card gives it and the fragment that hosts the
 * home screen, which its clicks receive.
 */
package com.calberio.model.feature.homearoundme

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.ncapdevi.fragnav.NavigationFragment

abstract class WidgetItem {
    @Composable
    abstract fun ComposableItem(paddingValues: PaddingValues, fragment: NavigationFragment)
}

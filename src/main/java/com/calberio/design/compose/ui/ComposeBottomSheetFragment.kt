/*
 * Base class for bottom-sheet fragments drawn with Compose. It wraps the fragment's content in a
 * surface whose scroll behaviour depends on whether the sheet can be dragged and whether the child
 * scrolls on its own.
 */
package com.calberio.design.compose.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import com.calberio.navigation.bottomsheet.BottomSheetFragment

abstract class ComposeBottomSheetFragment : ComposeFragment(true),
    BottomSheetFragment {

    override var bottomSheetTitle: Int? = null

    open var isChildScrollable: Boolean = false

    @Composable
    override fun BaseBackgroundSurface(
        content: @Composable () -> Unit
    ) {
        // A non-draggable sheet gets no scroll handling. A draggable one links nested scrolling to
        // the view system, and adds its own vertical scroll only when isChildScrollable is false,
        // so that a scrolling child is never nested inside a second scroller.
        val modifier = when {
            !isBottomSheetDraggable -> Modifier
            !isChildScrollable -> {
                Modifier
                    .nestedScroll(rememberViewInteropNestedScrollConnection())
                    .verticalScroll(rememberScrollState())
            }
            else -> Modifier
                .nestedScroll(rememberViewInteropNestedScrollConnection())
        }
        // Size changes animate, and padding keeps the content clear of the navigation bar.
        Surface(
            modifier = modifier
                .animateContentSize()
                .navigationBarsPadding()
        ) {
            content()
        }
    }
}

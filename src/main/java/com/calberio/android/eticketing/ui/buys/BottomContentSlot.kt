/*
 * Works like RightContentSlot for bottom content: calling it renders the content, or nothing when
 * it is null.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.runtime.Composable

private class BottomContentSlot(private val bottomContent: (@Composable () -> Unit)?) {
    @Composable
    operator fun invoke() {
        bottomContent?.invoke()
    }
}

/*
 * Wraps optional composable content; calling it renders that content, or nothing when it is null.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.runtime.Composable

private class RightContentSlot(private val rightContent: (@Composable () -> Unit)?) {
    @Composable
    operator fun invoke() {
        rightContent?.invoke()
    }
}

/*
 * Callback that turns animation off by setting the shared shouldAnimate state to false,
 * recomposing its readers.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.runtime.MutableState

internal class ProductsListHideAnimation(
    private val shouldAnimate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        shouldAnimate.value = false
    }
}

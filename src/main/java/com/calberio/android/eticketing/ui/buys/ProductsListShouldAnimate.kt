/*
 * Supplies the initial saveable flag that makes a newly shown OD product border blink.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ProductsListShouldAnimate : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(true)
    }
}

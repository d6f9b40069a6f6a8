/*
 * Renders MenuCardWithButton once with a fixed title, a fixed button label and 8dp padding, as a
 * @Composable () -> Unit object.
 */
package com.calberio.menu.menu.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("unused") internal object MenuCardWithButtonPreviewLambda : @Composable () -> Unit {
    @Composable override fun invoke() {
        MenuCardWithButton(
            title = "Pro",
            buttonText = "Change",
            modifier = Modifier.padding(8.dp)
        )
    }
}

/*
 * Renders UserMenuCard with a null userInfo, the case where there is no user to show.
 */
package com.calberio.menu.menu.ui

import androidx.compose.runtime.Composable

@Suppress("unused") private object UserMenuCardPreviewLambda2 : @Composable () -> Unit {
    @Composable override fun invoke() {
        UserMenuCard(
            userInfo = null
        )
    }
}

/*
 * Renders UserMenuCard with a fixed UserInfo.Default. Only its id, names and email are set; the
 * five positional fields after them are null and the trailing set is empty.
 */
package com.calberio.menu.menu.ui

import androidx.compose.runtime.Composable
import com.calberio.model.authentication.data.user.UserInfo

@Suppress("unused") private object UserMenuCardPreviewLambda1 : @Composable () -> Unit {
    @Composable override fun invoke() {
        UserMenuCard(
            userInfo = UserInfo.Default(
            id = 1,
            firstName = "Robin",
            lastName = "Martin",
            email = "robin.martin@mail.example",
            null,
            null,
            null,
            null,
            null,
            emptySet()
            )
        )
    }
}

/*
 * Picks one of two MenuCard setups depending on whether UserInfo is present; both use a 72.dp
 * height and bold text. The unregistered-user target from MenuTargets supplies the logged-out
 * title and icon. For a logged-in user its icon is reused, falling back to a local account
 * drawable. Two previews render each branch.
 */
package com.calberio.menu.menu.ui

import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.calberio.menu.R
import com.calberio.menu.menu.domain.MenuTargets
import com.calberio.model.authentication.data.user.UserInfo

/**
 * A card to display on the side menu that shows the unregistered user entry when user isn't logged in
 * or the user name and optionally its image if it is logged in.
 */
@Composable
fun UserMenuCard(
    info: UserInfo?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    val context = LocalContext.current
    // Looked up on every composition, even for a logged-in user, because its image resource is
    // used as the icon in both branches.
    val target = MenuTargets.getUnregisteredUser(context)
    if (info == null) {
        MenuCard(
            target.title.getString(context).toString(),
            0,
            target.imageResId?.base,
            modifier.requiredHeight(72.dp),
            FontWeight.Bold,
            true,
            onClick = onClick
        )
    } else {
        // Only the Default subtype has a name and image URL; any other UserInfo subtype gives an
        // empty label and a null image URL.
        val default = (info as? UserInfo.Default)
        MenuCard(
            default?.fullName ?: "",
            0,
            target.imageResId?.base ?: R.drawable.ic_account_circle,
            modifier.requiredHeight(72.dp),
            FontWeight.Bold,
            true,
            default?.imageUrl,
            onClick
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewUserMenuCard() {
    Card(
        elevation = 2.dp
    ) {
        UserMenuCard(
            info = UserInfo.Default(
                id = "",
                firstName = "Jane",
                lastName = "Doe",
                email = ""
            )
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewUserMenuCardLoggedOut() {
    Card(
        elevation = 2.dp
    ) {
        UserMenuCard(info = null)
    }
}

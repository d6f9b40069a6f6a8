/*
 * Stacks five MenuCard variants in a Column. Each card is forced to 72dp with requiredHeight, so
 * all rows have the same height whatever their content. The variants cover a drawable or none,
 * notification counts of 0, 12 and 4, and arrowTrailingIcon set to true, set to false or left to
 * MenuCard's default.
 */
package com.calberio.menu.menu.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calberio.menu.R

@Suppress("unused") internal object MenuCardVariantsPreview : @Composable () -> Unit {
    @Composable override fun invoke() {
        Column {
            MenuCard(
                title = "With Icon",
                notificationCount = 0,
                iconResId = R.drawable.ic_account_circle,
                modifier = Modifier.requiredHeight(72.dp)
            )
            // This card is the only one that passes null as iconResId. Like the card above it, it
            // omits arrowTrailingIcon, so MenuCard's default value applies.
            MenuCard(
                title = "No icon",
                notificationCount = 0,
                iconResId = null,
                modifier = Modifier.requiredHeight(72.dp)
            )
            // This card pairs a non-zero count of 12 with arrowTrailingIcon false. The last card
            // pairs a count of 4 with the arrow on, so both combinations of count and arrow are
            // shown.
            MenuCard(
                title = "Icon again",
                iconResId = com.calberio.design.R.drawable.ic_add_fav_on,
                modifier = Modifier.requiredHeight(72.dp),
                notificationCount = 12,
                arrowTrailingIcon = false
            )
            MenuCard(
                title = "With Arrow",
                notificationCount = 0,
                iconResId = com.calberio.design.R.drawable.notification_icon,
                modifier = Modifier.requiredHeight(72.dp),
                arrowTrailingIcon = true
            )
            MenuCard(
                title = "With Arrow And Notifications",
                iconResId = com.calberio.design.R.drawable.notification_icon,
                modifier = Modifier.requiredHeight(72.dp),
                arrowTrailingIcon = true,
                notificationCount = 4
            )
        }
    }
}

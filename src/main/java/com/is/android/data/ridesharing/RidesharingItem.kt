/*
 * One row of the carpooling menu: its title and icon, what a tap does (open an activity, switch to
 * a fragment, or launch the search) with the class or intent it opens, and the count shown beside
 * the title (the unread notifications on the notifications row; nothing shows while it is 0).
 */
package com.`is`.android.data.ridesharing

import android.app.Activity
import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

class RidesharingItem(
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int,
    val fragmentClass: KClass<out Fragment>? = null,
    val activityClass: KClass<out Activity>? = null,
    val intent: Intent? = null,
    val action: Action? = null,
) {
    var notificationCount: Int = 0

    enum class Action {
        ACTIVITY,
        SWITCH_FRAGMENT,
        LAUNCH_SEARCH,
    }
}

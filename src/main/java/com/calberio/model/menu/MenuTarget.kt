/*
 * Where a menu entry leads and how it is shown: its title and icon, the bottom bar item id, the
 * action kind, the tracking tag with its properties, and one of the ways to get there — a
 * fragment pushed on the NavController (fragmentNavigation), a fragment class chosen at click time
 * (fragmentRedirector) or an intent/activity (navigation). An overridden entry keeps its look and
 * drops the two fragment ways (getTarget clears components 8 and 10).
 * notificationCount is the badge the side menu card draws; it changes in place when the unread
 * disruption count arrives.
 */
package com.calberio.model.menu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.calberio.model.core.data.type.StringResource
import com.calberio.sdktagmanager.tags.ISTag
import kotlin.reflect.KClass

data class MenuTarget(
    val title: StringResource,
    val imageResId: ImageResource? = null,
    val navigationId: Int? = null,
    val position: Int? = null,
    val action: Action = Action.NAVIGATE,
    val tag: String? = null,
    val tagProperties: List<ISTag<*>> = emptyList(),
    val fragmentNavigation: FragmentNavigation? = null,
    val activityNavigation: Class<*>? = null,
    val fragmentRedirector: ((Context) -> Class<out Fragment>)? = null,
    val navigation: Navigation? = null,
) {
    var notificationCount: Int = 0
        private set

    fun setNotificationCount(count: Int) {
        notificationCount = count
    }

    enum class Action { NAVIGATE, NAVIGATE_EXTERNAL, CONTACT }

    data class FragmentNavigation(val fragment: KClass<out Fragment>, val bundle: Bundle? = null)

    sealed class Navigation

    data class IntentNavigation(val intent: Intent) : Navigation()
}

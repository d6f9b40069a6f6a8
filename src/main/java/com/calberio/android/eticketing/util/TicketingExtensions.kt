/*
 * Small, stateless helpers for the ticketing screens: a pager setup where neighbouring pages peek
 * and shrink, navigation to the target an OngoingView describes, a home-tab badge toggle, a
 * connectivity check, truncation of a date to the start of its day, and a one-button error dialog.
 */
package com.calberio.android.eticketing.util

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.annotation.StringRes
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.domain.OngoingView
import com.calberio.core.util.NetworkState
import com.calberio.design.tools.alert
import com.ncapdevi.fragnav.NavController
import com.ncapdevi.fragnav.NavigationFragment
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

/**
 * Each page shifts against its offset by the visible peek plus the side margin, so its neighbours
 * slide into view. It also shrinks vertically by a quarter per page of distance: at position 1
 * scaleY is 0.75, and the centred page stays at 1. The mediator's empty callback leaves tab titles
 * unset.
 */
internal fun ViewPager2.applyTransformation(tabLayout: TabLayout) {
    TabLayoutMediator(tabLayout, this) { _, _ ->
    }.attach()
    val offsetDistance =
        resources.getDimension(R.dimen.viewpager_next_item_visible) + resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
    setPageTransformer { page: View, position: Float ->
        page.translationX = position * -offsetDistance
        page.scaleY = 1 - 0.25f * abs(position)
    }
    addItemDecoration(HorizontalMarginItemDecoration(tabLayout.context, R.dimen.viewpager_current_item_horizontal_margin))
}

/**
 * Fragments are built by reflection through newInstance, so the class needs a public no-argument
 * constructor; activities receive the args as intent extras.
 */
internal fun NavigationFragment.displayDynamicView(view: OngoingView) {
    when (view) {
        is OngoingView.FragmentOngoing -> findNavController().navigate(view.clazz.newInstance(), view.args)
        is OngoingView.ActivityOngoing -> startActivity(Intent(context, view.clazz).apply { putExtras(view.args) })
    }
}

internal fun NavigationFragment.updateBottomBar(ongoing: Int) {
    findNavController().apply {
        // Any positive count shows the home-tab badge; zero or a negative count clears it.
        if (ongoing > 0) setBottomBarNotification(com.ncapdevi.fragnav.R.id.navigation_home) else removeBottomBarNotification(com.ncapdevi.fragnav.R.id.navigation_home)
    }
}

internal fun Context.isOnline(): Boolean = NetworkState.currentState(this)

/**
 * Uses the default time zone, so 14:35:10.250 on a given day becomes 00:00:00.000 of that same
 * day.
 */
internal fun Date.toMidnight() = Calendar.getInstance().apply {
    time = this@toMidnight
    this[Calendar.HOUR] = 0
    this[Calendar.HOUR_OF_DAY] = 0
    this[Calendar.MINUTE] = 0
    this[Calendar.SECOND] = 0
    this[Calendar.MILLISECOND] = 0
}.time

fun Context.displayDismissableError(@StringRes title: Int? = null, @StringRes messageToDisplay: Int, titleString: String? = null, messageString: String? = null) {
    alert {
        // A title resource wins over titleString; with neither, the dialog has no title.
        if (title != null) {
            setTitleResource(title)
        } else if (titleString != null) {
            setTitle(titleString)
        }
        // messageString, when given, replaces the required messageToDisplay resource; the OK
        // button only dismisses.
        if (messageString != null) {
            setMessage(messageString)
        } else {
            setMessageResource(messageToDisplay)
        }
        positiveButton(android.R.string.ok) {
        }
    }.show()
}

internal const val ACTION_TAKE_A_TRANSIT = "android.intent.action.TAKE_A_TRANSIT"
internal const val CONTRACT_TOKEN = "TOKEN"
internal const val ONGOING_CONTRACT_KEY = "CONTRACT_ID"
internal const val ONGOING_CONTRACT_END_DATE = "ONGOING_CONTRACT_END_DATE"

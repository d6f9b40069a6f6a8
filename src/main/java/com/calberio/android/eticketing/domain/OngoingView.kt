/*
 * The screen that shows a ticket in use or a validation proof: a fragment opened in the current
 * tab, or an activity, each with the arguments it reads.
 */
package com.calberio.android.eticketing.domain

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment

sealed class OngoingView {
    val args: Bundle = Bundle()

    class FragmentOngoing(val clazz: Class<out Fragment>) : OngoingView()

    class ActivityOngoing(val clazz: Class<out Activity>) : OngoingView()
}

/*
 * Follows the activities of the application and keeps a weak reference to the one in front
 * (the last resumed, until it pauses or is destroyed), for code that needs an activity without
 * being given one (developer dialogs, SDK debug views).
 */
package com.calberio.core.koin

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

class ActivityProvider(application: Application) : Application.ActivityLifecycleCallbacks {

    private var activeActivity: WeakReference<Activity>? = null

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * The activity in front, or null when none is (the app is in the background).
     */
    fun getActiveActivity(): WeakReference<Activity>? = activeActivity?.takeIf { it.get() != null }

    override fun onActivityResumed(activity: Activity) {
        activeActivity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (activeActivity?.get() === activity) activeActivity = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activeActivity?.get() === activity) activeActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}

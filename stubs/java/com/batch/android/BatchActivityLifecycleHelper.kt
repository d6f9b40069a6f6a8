/*
 * Stand-in for Batch's activity lifecycle helper (batch-sdk is not served): it hands each started
 * activity's intent to Batch, as the real helper does to track opens from a push.
 */
package com.batch.android

import android.app.Activity
import android.app.Application
import android.os.Bundle

class BatchActivityLifecycleHelper : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) {
        Batch.onNewIntent(activity, activity.intent)
    }
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}

/*
 * Stand-in for Batch's deep-link interceptor (batch-sdk is not served): turns a push's deep link
 * into the intent to open, or null to let Batch open it.
 */
package com.batch.android

import android.content.Context
import android.content.Intent
import androidx.core.app.TaskStackBuilder

interface BatchDeeplinkInterceptor {
    fun getIntent(context: Context, deeplinkUrl: String): Intent?
    fun getTaskStackBuilder(context: Context, deeplinkUrl: String): TaskStackBuilder?
}

/*
 * Opens the store page of another app, given its package name (menu entries that point to a
 * partner app).
 */
package com.calberio.sdk.data.commons

import android.content.Intent
import android.net.Uri

fun String.getAppStoreIntent(): Intent =
    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$this"))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

/*
 * The app's version code as a property, read from the package manager (0 when it cannot be read).
 */
package com.`is`.android.sharedextensions

import android.content.Context

val Context.versionCode: Long
    get() = getVersionCode()

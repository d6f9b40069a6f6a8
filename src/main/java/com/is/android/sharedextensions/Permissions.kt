/*
 * Whether the app holds a runtime permission, asked from a Context.
 */
package com.`is`.android.sharedextensions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

fun Context.hasPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun Context.hasNotPermission(permission: String): Boolean = !hasPermission(permission)


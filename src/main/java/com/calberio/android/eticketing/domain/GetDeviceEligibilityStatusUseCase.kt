/*
 * Tells whether this device may hold tickets: the same rule as the app's start check, a rooted
 * device (an su binary on the usual paths, a build signed with test keys) is refused unless the
 * app allows rooted devices (allow_rooted_devices).
 */
package com.calberio.android.eticketing.domain

import android.content.Context
import android.os.Build
import com.`is`.android.R
import java.io.File

class GetDeviceEligibilityStatusUseCase {

    operator fun invoke(context: Context): Boolean =
        context.resources.getBoolean(R.bool.allow_rooted_devices) || !isRooted()

    private fun isRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true || SU_PATHS.any { File(it).exists() }

    private companion object {
        val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su")
    }
}

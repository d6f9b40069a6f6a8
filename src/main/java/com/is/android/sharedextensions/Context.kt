/*
 * General Context helpers for the clipboard, a running-service check, package version info,
 * resource lookup by name, a feature flag backed by shared preferences, and Material date and time
 * pickers. showDateTimePicker chains its date picker into showTimePicker. The chosen day and the
 * chosen time are then combined into one Date, which is passed to the caller's callback. The
 * lookup helpers return 0, null or false instead of throwing when a package or resource is absent.
 */
package com.`is`.android.sharedextensions

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.text.format.DateFormat
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.calberio.log.Timber
import java.util.Calendar
import java.util.Date

fun Context.copyToClipboard(text: CharSequence) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("label", text)
    clipboard.setPrimaryClip(clip)
}

/**
 * Checks whether any service the ActivityManager reports has a class name equal to the given
 * class's name.
 */
fun <T> Context.isServiceRunning(service: Class<T>) =
    (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        .getRunningServices(Integer.MAX_VALUE)
        .any { (it.service.className == service.name) }

/**
 * Logs a warning and returns 0 when the package cannot be found.
 */
fun Context.getVersionCode(): Long {
    return try {
        val pInfo = packageManager.getPackageInfo(this.packageName, 0)
        when {
            // From Android P, longVersionCode is used, which also carries the major version in its
            // upper 32 bits. Older releases only have the int versionCode.
            SDK_INT >= Build.VERSION_CODES.P -> pInfo.longVersionCode
            else -> {
                @Suppress("DEPRECATION")
                pInfo.versionCode.toLong()
            }
        }
    } catch (e: PackageManager.NameNotFoundException) {
        Timber.w(e)
        0
    }
}

fun Context.getAndroidVersionInfo(): String {
    return String.format("Android %s, SDK %s", Build.VERSION.RELEASE, android.os.Build.VERSION.SDK_INT.toString())
}

/**
 * Resolves a resource id by name within the app's package, with string as the default type.
 * getIdentifier returns 0 for an unknown name, and that case becomes null. A null name also gives
 * null.
 */
fun Context.getIdentifier(resourceName: String?, defType: String = "string"): Int? {
    return resourceName?.let {
        resources.getIdentifier(it, defType, packageName).takeIf { it != 0 }
            ?: run {
                Timber.d("Resources.NotFoundException : $it")
                null
            }
    }
}

fun Context.isPackageInstalled(packagename: String?): Boolean {
    return try {
        // Any package info returned means the package is installed. NameNotFoundException maps to
        // false.
        packageManager.getPackageInfo(packagename ?: return false, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Reads an optional bool resource named built_for_production. The result is false when no such
 * resource exists.
 */
fun Context.isBuiltForProduction() = getIdentifier(resourceName = "built_for_production", defType = "bool")?.let {
    resources.getBoolean(it)
} ?: false

// A value stored in the shared preferences overrides the flag's resource default.
fun Context.hasFeatureFlag(featureFlag: Int): Boolean =
    getSharedPrefs()?.getBoolean(resources.getResourceName(featureFlag), resources.getBoolean(featureFlag))
        ?: resources.getBoolean(featureFlag)

fun Context.showDateTimePicker(
    fragmentManager: FragmentManager,
    selectedTime: Date,
    dateValidators: List<CalendarConstraints.DateValidator>,
    onDateTimeSelected: (Date) -> Unit,
) {
    val validator = CompositeDateValidator.allOf(dateValidators)
    val constraints = CalendarConstraints.Builder().setValidator(validator).build()
    val picker = MaterialDatePicker.Builder.datePicker().setCalendarConstraints(constraints).build()
    // The picker's own toString is used as the fragment tag.
    picker.show(fragmentManager, picker.toString())
    // Once a day is chosen, ask for the time of day.
    picker.addOnPositiveButtonClickListener { selectedDate ->
        showTimePicker(fragmentManager = fragmentManager, selectedTime = selectedTime) { time ->
            val date = Date()
            date.time = selectedDate
            onDateTimeSelected(date.atTime(time))
        }
    }
}

fun Context.showTimePicker(
    title: String? = null,
    fragmentManager: FragmentManager,
    selectedTime: Date,
    onTimeSelected: (Date) -> Unit,
) {
    // The calendar starts from selectedTime, so the picker opens at that hour and minute. The same
    // calendar is reused on confirmation, which keeps the day, seconds and milliseconds of
    // selectedTime. For example, a selectedTime of 09:15:30 with a pick of 14:05 returns 14:05:30
    // on the same day.
    val calendar = Calendar.getInstance()
    calendar.time = selectedTime
    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    val minute = calendar.get(Calendar.MINUTE)
    val picker = MaterialTimePicker.Builder()
        .setTimeFormat(if (DateFormat.is24HourFormat(this)) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H)
        .setHour(hour)
        .setMinute(minute)
        .setTitleText(title)
        .build()
    picker.show(fragmentManager, picker.toString())
    picker.addOnPositiveButtonClickListener {
        calendar.set(Calendar.HOUR_OF_DAY, picker.hour)
        calendar.set(Calendar.MINUTE, picker.minute)
        onTimeSelected(calendar.time)
    }
}

fun Context.getAppVersion(): String {
    val appVersion = if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getPackageInfo(
            packageName,
            PackageManager.PackageInfoFlags.of(0),
        ).versionName
    } else {
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, 0).versionName
    }

    // versionName can be null, in which case an empty string is returned.
    return appVersion ?: ""
}

/**
 * Looks up a drawable by name. It returns null for a null name, for an unknown name (id 0), or
 * when the lookup throws.
 */
fun Context.tryGetResource(resourceName: String?): Int? = runCatching {
    resourceName
        ?.let { resName ->
            resources.getIdentifier(resName, "drawable", this.packageName)
                .takeIf { resId ->
                    resId != 0
                }
        }
}.getOrNull()

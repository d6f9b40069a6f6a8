/*
 * Told when the user taps the retry button of a schedules list's error row.
 */
package com.`is`.android.views.schedules.base

interface SchedulesErrorClickListener {
    fun onRefreshErrorClicked()
}

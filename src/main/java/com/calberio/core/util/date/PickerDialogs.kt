/*
 * Wraps the platform and Material date and time pickers behind plain callbacks. dateTimePicker
 * chains a date dialog into a time dialog, and both write into one shared Calendar that reaches
 * the caller only after the time is chosen. datePicker stops after the date. Both build their
 * platform dialogs through private helpers that log and return null when construction throws, so
 * nothing is shown and the callback never fires. The Material variant combines the caller's
 * validators and reports the selection as UTC milliseconds.
 */
package com.calberio.core.util.date

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.MaterialDatePicker
import com.calberio.log.Timber
import java.util.Calendar
import java.util.Date

fun dateTimePicker(
    context: Context,
    currentDate: Date = Date(),
    minDate: Date? = null,
    maxDate: Date? = null,
    onDateTimeSet: (newDate: Calendar) -> Unit
) {
    // Seeds the initial fields of both dialogs. A pick never changes it, so the time dialog opens
    // at currentDate's hour and minute, not at anything picked in the date dialog.
    val dateToShowCalendar = Calendar.getInstance().apply {
        time = currentDate
    }

    // Starts at the moment of the call and collects the picks: the date listener sets year, month
    // and day, and the time listener sets hour and minute.
    val newDatecalendar = Calendar.getInstance()

    val onTimeSetListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
        newDatecalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        newDatecalendar.set(Calendar.MINUTE, minute)
        // Zeroing seconds and milliseconds makes a pick of 14:30 yield exactly 14:30:00.000.
        // Without it, the seconds of the moment this Calendar was created would stay in the
        // result.
        newDatecalendar.set(Calendar.SECOND, 0)
        newDatecalendar.set(Calendar.MILLISECOND, 0)

        onDateTimeSet.invoke(newDatecalendar)
    }

    // The time dialog is created only after a date is confirmed. The month arrives zero-based, as
    // Calendar.MONTH expects, so it is passed through unchanged.
    datePickerDialog(context, dateToShowCalendar) { _, year, month, dayOfMonth ->

        newDatecalendar.set(year, month, dayOfMonth)

        // If this returns null, the date is already stored but onDateTimeSet is never invoked.
        timePickerDialog(
            context,
            dateToShowCalendar,
            onTimeSetListener
        )?.show()
    }?.let { datePickerDialog ->
        minDate?.let { date -> datePickerDialog.datePicker.minDate = date.time }
        // Bounds are set in epoch milliseconds, and only when given. They must be set before
        // show() so the first display respects them.
        maxDate?.let { date -> datePickerDialog.datePicker.maxDate = date.time }

        datePickerDialog.show()
    }
}

fun datePicker(
    context: Context,
    currentDate: Date = Date(),
    minDate: Date? = null,
    maxDate: Date? = null,
    onDateTimeSet: (newDate: Calendar) -> Unit
) {
    val dateToShowCalendar = Calendar.getInstance().apply {
        time = currentDate
    }

    // No time fields are set here, so the Calendar handed back keeps the hour, minute and seconds
    // of the moment datePicker was called.
    val newDatecalendar = Calendar.getInstance()

    datePickerDialog(context, dateToShowCalendar) { _, year, month, dayOfMonth ->
        newDatecalendar.set(year, month, dayOfMonth)
        onDateTimeSet.invoke(newDatecalendar)
    }?.let { datePickerDialog ->
        minDate?.let { date -> datePickerDialog.datePicker.minDate = date.time }
        maxDate?.let { date -> datePickerDialog.datePicker.maxDate = date.time }

        datePickerDialog.show()
    }
}

/**
 * Creates a date picker dialog with default today selected.
 * @param fragmentActivity is the activity used to create the dialog
 * @param dateValidators is the list of validators to be applied on the DatePicker
 * @param onDateChoose to be invoked when a date is selected.
 */
fun createMaterialDatePickerDialog(
    fragmentActivity: FragmentActivity,
    dateValidators: List<CalendarConstraints.DateValidator>,
    onDateChoose: (dateMillis: Long) -> Unit
) {
    // A day is selectable only if every validator in the list accepts it.
    val validators = CompositeDateValidator.allOf(dateValidators)
    val constraintsBuilder = CalendarConstraints.Builder()
        .setValidator(validators)
    // The selection starts at today as UTC midnight milliseconds. The positive-button callback
    // receives the chosen day in the same UTC form.
    val datePicker =
        MaterialDatePicker.Builder.datePicker()
            .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
            .setCalendarConstraints(constraintsBuilder.build())
            .build()
    datePicker.addOnPositiveButtonClickListener { selectedDateMillis ->
        onDateChoose(selectedDateMillis)
    }
    // Shown as a fragment with no tag, so repeated calls can stack several pickers.
    datePicker.show(fragmentActivity.supportFragmentManager, null)
}

/**
 * Creates and return a @see[DatePickerDialog] with the given parameters.
 * The datePickerDialog will pick a day according to the current calendar given.
 *
 * @param context is the context used to create the dialog
 * @param calendar current calendar to base the dates
 * @param listener is the listener called on date set
 */
@SuppressWarnings("MagicNumber")
private fun datePickerDialog(
    context: Context,
    calendar: Calendar,
    listener: DatePickerDialog.OnDateSetListener
) = try {
    DatePickerDialog(
        context, listener,
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)
    )
} catch (e: Exception) {
    // Any constructor failure is logged as a warning. The null return makes the callers' ?.let
    // skip bounds and show().
    Timber.w(e)
    null
}

/**
 * Creates and return a @see[TimePickerDialog] with the given listener
 * and the current time of the calendar provided
 *
 * @param context is the context used to create the dialog
 * @param calendar current calendar to base the time
 * @param listener is the listener called on time set
 */
@SuppressWarnings("MagicNumber")
private fun timePickerDialog(
    context: Context,
    calendar: Calendar,
    listener: TimePickerDialog.OnTimeSetListener
) = try {
    // The final true puts the dialog in 24-hour mode.
    TimePickerDialog(
        context,
        listener,
        calendar[Calendar.HOUR_OF_DAY],
        calendar[Calendar.MINUTE],
        true
    )
} catch (e: Exception) {
    Timber.w(e)
    null
}

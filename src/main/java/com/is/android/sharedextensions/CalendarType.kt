/*
 * The date fields that Date.add and Date.set can change, each mapped there to its Calendar field.
 */
package com.`is`.android.sharedextensions

enum class CalendarType {
    MILLISECOND,
    SECOND,
    MINUTE,
    HOUR_OF_DAY,
    DATE,
    MONTH,
}

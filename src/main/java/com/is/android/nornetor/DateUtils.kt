/*
 * Times of the bike guidance: a moment moved by some seconds, and a time as the voice says it, in
 * the device's 12- or 24-hour format ("08:45", "8:45 AM").
 */
package com.`is`.android.nornetor

import android.content.Context
import android.text.format.DateFormat
import java.util.Date

object DateUtils {

    @JvmStatic
    fun plusSeconds(date: Date, seconds: Int): Date = Date(date.time + seconds * 1000L)

    @JvmStatic
    fun formatForVoice(context: Context, date: Date): String = DateFormat.getTimeFormat(context).format(date)
}

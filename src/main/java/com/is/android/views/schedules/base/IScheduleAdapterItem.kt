/*
 * A row of the schedules lists (lines, stops, recents and their loading, search, empty and error
 * states). The type number tells the adapter delegates which row it is: 1 line, 2 recent line,
 * 3 stop, 4 station, 10 section title, 12 loading, 13 error, 14 search prompt, 15 empty search.
 */
package com.`is`.android.views.schedules.base

interface IScheduleAdapterItem {
    val type: Int
}

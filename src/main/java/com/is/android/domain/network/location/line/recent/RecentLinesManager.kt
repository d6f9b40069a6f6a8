/*
 * The history of the bus lines opened from the lines list, most recent first, kept in the app's
 * preferences (as JSON): a line opened again moves to the top, the list holds at most
 * MAX_RECENT_LINES lines, and one can be removed.
 */
package com.`is`.android.domain.network.location.line.recent

import android.content.Context
import androidx.preference.PreferenceManager
import com.calberio.instantbase.model.line.Line
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class RecentLinesManager(context: Context?) {

    private val preferences = context?.let { PreferenceManager.getDefaultSharedPreferences(it.applicationContext) }
    private val gson = Gson()

    /** The recent bus lines, most recent first; empty without a context. */
    val recentLines: List<Line>
        get() = preferences?.getString(KEY_RECENT_LINES, null)?.let { json ->
            runCatching { gson.fromJson<List<Line>>(json, object : TypeToken<List<Line>>() {}.type) }.getOrNull()
        }.orEmpty()

    fun addBusLineHistory(line: Line) {
        save(listOf(line) + recentLines.filter { it.id != line.id })
    }

    fun removeRecentLines(line: Line) {
        save(recentLines.filter { it.id != line.id })
    }

    private fun save(lines: List<Line>) {
        preferences?.edit()?.putString(KEY_RECENT_LINES, gson.toJson(lines.take(MAX_RECENT_LINES)))?.apply()
    }

    private companion object {
        const val KEY_RECENT_LINES = "recent_bus_lines"
        const val MAX_RECENT_LINES = 10
    }
}

/*
 * The history of two-stations searches, most recent first, kept in the app's preferences as JSON:
 * put adds a search at the top, contains and remove work on a search's cacheId, and getAllForLine
 * gives the searches made on one line. One manager serves the whole app (getInstance); it reads the
 * application context from Koin on each call.
 */
package com.`is`.android.domain.schedules.twostation

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.calberio.instantbase.model.line.Line
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.koin.core.context.GlobalContext

class ScheduleTwoStationsHistoryManager private constructor() {

    private val gson = Gson()

    private val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(GlobalContext.get().get<Context>())

    private val all: List<ScheduleTwoStationsHistory>
        get() = preferences.getString(KEY_HISTORY, null)?.let { json ->
            runCatching {
                gson.fromJson<List<ScheduleTwoStationsHistory>>(json, object : TypeToken<List<ScheduleTwoStationsHistory>>() {}.type)
            }.getOrNull()
        }.orEmpty()

    fun contains(id: String): Boolean = all.any { it.cacheId == id }

    fun remove(id: String) = save(all.filter { it.cacheId != id })

    fun put(history: ScheduleTwoStationsHistory) = save(listOf(history) + all)

    /** The searches made on [line] (same line id), most recent first. */
    fun getAllForLine(line: Line): List<ScheduleTwoStationsHistory> = all.filter { it.line?.id == line.id }

    private fun save(history: List<ScheduleTwoStationsHistory>) {
        preferences.edit().putString(KEY_HISTORY, gson.toJson(history)).apply()
    }

    companion object {
        private const val KEY_HISTORY = "schedules_two_stations_history"
        private val shared by lazy { ScheduleTwoStationsHistoryManager() }

        @JvmStatic
        fun getInstance(): ScheduleTwoStationsHistoryManager = shared
    }
}

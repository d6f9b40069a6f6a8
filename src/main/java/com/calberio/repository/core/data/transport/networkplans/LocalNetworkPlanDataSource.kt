/*
 * Keeps the network plans saved on the device: their entities as JSON in the preferences, their
 * files under the folder the caller names. filenameFor gives the file name of a plan from its link
 * (and the save time, when the plan was saved more than once).
 */
package com.calberio.repository.core.data.transport.networkplans

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

class LocalNetworkPlanDataSource(
    private val preferences: SharedPreferences
) {
    private val gson = Gson()

    fun plans(): List<PlanEntity> = preferences.getString(KEY_PLANS, null)
        ?.let { runCatching { gson.fromJson<List<PlanEntity>>(it, object : TypeToken<List<PlanEntity>>() {}.type) }.getOrNull() }
        .orEmpty()

    /** Keeps [entity] in place of a kept plan with the same link. */
    fun save(entity: PlanEntity) = preferences.edit {
        putString(KEY_PLANS, gson.toJson(plans().filterNot { it.link == entity.link } + entity))
    }

    /** Deletes the kept plans and every file of [location]. */
    fun deleteAll(location: String) {
        File(location).listFiles()?.forEach { it.deleteRecursively() }
        preferences.edit { remove(KEY_PLANS) }
    }

    companion object {
        private const val KEY_PLANS = "KEY_NETWORK_PLANS"

        fun filenameFor(link: String, timestamp: Long?): String {
            val name = link.substringBefore('?').substringAfterLast('/').ifBlank { "plan" }
                .replace(Regex("[^A-Za-z0-9._-]"), "_")
            return if (timestamp == null) name else "${timestamp}_$name"
        }
    }
}

/*
 * Gives each UserSession a fresh random session id and an app id kept in the given preferences,
 * created and saved the first time it is read.
 */
package com.calberio.core.data.session

import android.content.SharedPreferences
import androidx.core.content.edit

import java.util.UUID

data class UserSession(val sharedPreferences: SharedPreferences) {
    /**
     * Declared in the body, so it is left out of the data class equals and hashCode, and a copy
     * gets a new id.
     */
    val sessionId: String = UUID.randomUUID().toString()

    val appId: String
        get() {
            return sharedPreferences.getString(APP_INSTANCE_PREFERENCES_KEY, null)
                ?: sharedPreferences.generateAppId()
        }

    private fun SharedPreferences.generateAppId(): String {
        val id = UUID.randomUUID().toString()
        // Writes synchronously so the id is stored before it is returned.
        edit(commit = true) {
            putString(APP_INSTANCE_PREFERENCES_KEY, id)
        }
        return id
    }

    companion object {
        private const val APP_INSTANCE_PREFERENCES_KEY = "BI-Instance-ID"
    }
}

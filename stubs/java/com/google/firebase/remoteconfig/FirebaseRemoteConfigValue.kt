/*
 * Stand-in for Remote Config's value type (firebase-config is not served): a configured string
 * read as a boolean the way Remote Config does ("true", "1", "yes", "y", "on", any case).
 */
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigValue(private val value: String) {
    fun asString(): String = value

    fun asBoolean(): Boolean = value.trim().lowercase() in setOf("true", "1", "yes", "y", "on")
}

/*
 * Picks the value that matches the server environment the app talks to. The environment follows
 * the stored server address (the developer settings' choice, else the initial address resource):
 * the production default address selects prod, then the dev, qa and preprod default addresses
 * select their own value, and any other (custom) address selects prod.
 */
package com.calberio.core.util

import android.content.Context
import androidx.preference.PreferenceManager
import com.`is`.android.sharedextensions.getIdentifier

/**
 * Preference key under which the developer settings store the chosen server address.
 */
const val PREF_SERVER_ADDRESS = "pref_ipserver_spinner_2"

/**
 * The environment names, as the developer settings list them.
 */
enum class ServerEnvironment(val key: String) {
    DEV("dev"), QA("qa"), PREPROD("preprod"), PROD("prod");
}

fun Context.getServerEnvironment(): ServerEnvironment {
    fun address(name: String): String? = getIdentifier(name)?.let { getString(it) }?.takeIf { it.isNotBlank() }

    val stored = PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_SERVER_ADDRESS, null)
        ?: address("server_address_initial")
    return when (stored) {
        null, address("server_address_default") -> ServerEnvironment.PROD
        address("server_address_default_dev") -> ServerEnvironment.DEV
        address("server_address_default_qa") -> ServerEnvironment.QA
        address("server_address_default_preprod") -> ServerEnvironment.PREPROD
        else -> ServerEnvironment.PROD
    }
}

fun <T> getStringByEnv(context: Context, dev: T, qa: T, preprod: T, prod: T): T =
    when (context.getServerEnvironment()) {
        ServerEnvironment.DEV -> dev
        ServerEnvironment.QA -> qa
        ServerEnvironment.PREPROD -> preprod
        ServerEnvironment.PROD -> prod
    }

@JvmName("getStringByEnvOf")
fun <T> Context.getStringByEnv(dev: T, qa: T, preprod: T, prod: T): T = getStringByEnv(this, dev, qa, preprod, prod)

/*
 * Resolves the app language from a preference that stores an index, as a string, into the
 * settings_languages_codes array, and turns it into a Locale and a Configuration. getSavedLocale
 * maps the index through localeFromLanguageSelector. setDefaultLocale, setLocale and getNewConfig
 * pass that pair to updateNewConfiguration, which also changes the JVM default locale. The link
 * formatter reads the same preference on its own to pick a URL language, and a date helper retries
 * formatting with a fallback locale.
 */
package com.calberio.core.util.configuration

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources

import androidx.core.util.Pair
import androidx.preference.PreferenceManager

import com.calberio.core.R
import com.calberio.log.Timber

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LocaleHelper {
    const val PREF_LANGUAGES = "pref_app_locale_language"

    /**
     * The saved locale according to index from R.array.settings_languages_codes
     */
    fun getSavedLocale(context: Context): Pair<Locale?, String> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val resources = context.resources
        val pref = getDefaultLocaleIndex(prefs, resources)
        return Pair(localeFromLanguageSelector(context, pref), pref.toString())
    }

    /**
     * With no stored value, the first entry equal to "default" or to the device language wins,
     * else 0. A stored value is parsed with toInt, which throws on non-numeric text.
     */
    fun getDefaultLocaleIndex(sharedPreferences: SharedPreferences, resources: Resources): Int {
        val pref = sharedPreferences.getString(PREF_LANGUAGES, null)
        return if (pref == null) {
            val localeList = resources.getStringArray(R.array.settings_languages_codes)
            val index = localeList.indexOfFirst {
                it == "default" || Locale.getDefault().language.lowercase(Locale.ROOT) == it
            }
            if (index >= 0) index else 0
        } else {
            pref.toInt()
        }
    }

    /**
     * The currently displayed locale
     */
    fun getCurrentLocale(context: Context): Locale {
        return getSavedLocale(context).first ?: Locale.getDefault()
    }

    /**
     * A locale from the index of the preference stored, or obtained from language selector, or
     * null if the index is -1 or invalid.
     */
    @JvmStatic
    fun localeFromLanguageSelector(context: Context, index: Int): Locale? {
        val localeList = context.resources.getStringArray(R.array.settings_languages_codes)
        // With codes "default", "en", "fr", index 0 gives the system's first locale, and index 2
        // on a device in country DE gives fr_DE. An index past the array end throws inside the try
        // and yields null.
        val utilsLocale = when (index) {
            0 -> {
                if (localeList.contains("default")) {
                    Resources.getSystem().configuration.locales[0]
                } else {
                    try {
                        Locale(localeList[0], Locale.getDefault().country)
                    } catch (e: Exception) {
                        Timber.w(e, "The given locale index [$index] from localeList[${localeList.size}] returned null")
                        null
                    }
                }
            }
            -1 -> {
                null
            }
            else -> {
                try {
                    Locale(localeList[index], Locale.getDefault().country)
                } catch (e: Exception) {
                    Timber.w(e, "The given locale index [$index] from localeList[${localeList.size}] returned null")
                    null
                }
            }
        }
        return utilsLocale
    }

    /**
     * Returns a context whose configuration uses the locale saved in the preferences, also
     * setting it as the default [Locale].
     */
    @JvmStatic
    fun setDefaultLocale(context: Context): Context {
        val locale = getSavedLocale(context)
        return setLocale(context, locale)
    }

    @JvmStatic
    fun setLocale(context: Context, localeWithIndex: Pair<Locale?, String>): Context {
        val configuration = updateNewConfiguration(context, localeWithIndex)
        // The configuration takes effect only in the returned context, so callers must use it
        // instead of the one passed in.
        return context.createConfigurationContext(configuration)
    }

    @JvmStatic
    fun getNewConfig(context: Context): Configuration {
        return updateNewConfiguration(context, getSavedLocale(context))
    }

    @JvmStatic
    fun updateNewConfiguration(context: Context, localeWithIndex: Pair<Locale?, String>): Configuration {
        val resources = context.resources
        // The configuration is copied from the context's resources, and setLocale is applied to
        // that copy.
        val configuration = Configuration(resources.configuration)

        if (localeWithIndex.first == null) {
            Timber.w(Exception("The given locale index [${localeWithIndex.second}] returned null"))
            // A null locale leaves both the default locale and the configuration untouched.
            return configuration
        }

        try {
            // This changes the JVM-wide default, which affects every later Locale.getDefault call,
            // including the country used by localeFromLanguageSelector.
            Locale.setDefault(localeWithIndex.first!!)
        } catch (e: SecurityException) {
            Timber.w(e, "Could not change locale because security manager didn't allow the operation")
        }

        configuration.setLocale(localeWithIndex.first)
        return configuration
    }

    @JvmStatic
    fun formatLinkWithNetworkIdAndLang(
        link: Int,
        networkId: Int,
        resources: Resources,
        prefs: SharedPreferences,
    ): String {
        val lang = getLocaleLanguage(resources, prefs)

        // The link resource takes one format argument. French gets the bare network id, and any
        // other language gets the id with a suffix, so network 12 in English yields "12_en".
        return if ("fr" == lang) {
            resources.getString(link, "$networkId")
        } else {
            resources.getString(link, "${networkId}_$lang")
        }
    }

    private fun getLocaleLanguage(resources: Resources, prefs: SharedPreferences): String {
        val locales = resources.getStringArray(R.array.disclaimers_languages_codes)
        // Unlike getDefaultLocaleIndex, a missing preference here means 0, which maps to the
        // device language rather than to an array entry.
        val language = prefs.getString(PREF_LANGUAGES, "0")!!.toInt()
        val localLanguage = if (language == 0) {
            Locale.getDefault().language.lowercase(Locale.getDefault())
        } else {
            Locale(resources.getStringArray(R.array.settings_languages_codes)[language])
                .language.lowercase(Locale.getDefault())
        }
        // Only languages listed in disclaimers_languages_codes are kept; anything else falls back
        // to "fr".
        return locales.firstOrNull { it == localLanguage } ?: "fr"
    }

    /**
     * Attempt a formatting of the given [SimpleDateFormat] with [Date] with the locale attached to the
     * [SimpleDateFormat]. If the formatting fails, try again with the given locale. If that fails
     * again, return null.
     *
     * If you really want to be defensive, use the default system [Locale] as the [defaultLocale].
     */
    fun Date.attemptFormat(formatter: SimpleDateFormat, defaultLocale: Locale): String? {
        // Because it is declared inside the object, this extension is reachable only within its
        // scope or through an explicit import.
        return try {
            formatter.format(this)
        } catch (e: Exception) {
            Timber.w(e, "Could not format with the given locale. Falling back on default.")
            try {
                // The retry keeps the formatter's pattern but none of its other settings, such as
                // its time zone.
                SimpleDateFormat(formatter.toPattern(), defaultLocale).format(this)
            } catch (e: Exception) {
                Timber.w(e, "Could not even format with the given default locale.")
                null
            }
        }
    }
}

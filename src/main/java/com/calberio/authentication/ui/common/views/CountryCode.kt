/*
 * The countries a phone number can be typed for, with their calling codes ("+33"), in the order
 * the country picker lists them. fromCode finds the country of a number's first three characters;
 * the label is the country's name in the device's language with its code.
 */
package com.calberio.authentication.ui.common.views

import android.content.Context
import java.util.Locale

enum class CountryCode(val code: String, private val iso: String) {
    FRANCE("+33", "FR"),
    BELGIUM("+32", "BE"),
    SWITZERLAND("+41", "CH"),
    SPAIN("+34", "ES"),
    ITALY("+39", "IT"),
    GERMANY("+49", "DE"),
    UNITED_KINGDOM("+44", "GB");

    fun getLabel(context: Context): String {
        val locale = context.resources.configuration.locales[0]
        return "${Locale("", iso).getDisplayCountry(locale)} ($code)"
    }

    companion object {
        fun fromCode(code: String): CountryCode? = values().firstOrNull { it.code == code }
    }
}

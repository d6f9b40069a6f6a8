/*
 * Checks of what a person types in the legacy forms before it is sent: a community code is four to twelve
 * letters or digits.
 */
package com.`is`.android.tools

object FormTools {
    private val CODE = Regex("^[A-Za-z0-9]{4,12}$")

    @JvmStatic
    fun isCodeValid(code: String?): Boolean = code != null && CODE.matches(code)
}

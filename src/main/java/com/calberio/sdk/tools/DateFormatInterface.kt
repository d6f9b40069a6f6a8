/*
 * Implemented by models whose dates travel as text: gives the pattern to read them with.
 */
package com.calberio.sdk.tools

interface DateFormatInterface {
    fun getDateFormat(): String
}

/*
 * Stand-in for the bike navigation SDK (fr.nornetor.core): string checks.
 */
package fr.nornetor.core.utils

object Strings {
    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value == null || value.isEmpty()
}

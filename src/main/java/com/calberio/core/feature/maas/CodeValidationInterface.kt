/*
 * Checks a code a person types to unlock, lock or return a shared vehicle before it is sent.
 */
package com.calberio.core.feature.maas

interface CodeValidationInterface {
    fun isValid(code: String?): Boolean
}

/*
 * The phone number rule of the account forms: a number in international form, "+" then the
 * country code and 7 to 14 more digits (what PhoneFormItem builds from the country and the number
 * typed).
 */
package com.calberio.authentication.common

private val INTERNATIONAL_PHONE = Regex("^\\+[1-9][0-9]{7,14}$")

fun isValidPhone(phone: String): Boolean = INTERNATIONAL_PHONE.matches(phone)

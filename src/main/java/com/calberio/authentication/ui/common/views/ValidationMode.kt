/*
 * How a new account (or a changed phone) is checked, as the validation_mode resource names it:
 * a code sent by e-mail or by SMS.
 */
package com.calberio.authentication.ui.common.views

enum class ValidationMode {
    EMAIL,
    PHONE,
}

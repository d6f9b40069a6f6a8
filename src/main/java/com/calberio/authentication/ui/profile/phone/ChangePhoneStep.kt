/*
 * The steps of the phone screen: typing the number, then typing the code sent to it.
 */
package com.calberio.authentication.ui.profile.phone

enum class ChangePhoneStep {
    PHONE,
    VALIDATE,
}

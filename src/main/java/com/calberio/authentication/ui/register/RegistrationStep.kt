/*
 * The steps of the account creation, in the order a network's flow may run them: the e-mail or
 * phone to check (VALIDATE), the code received (CODE), the profile (PROFILE), the credentials,
 * the photo, then the end (FINISH).
 */
package com.calberio.authentication.ui.register

enum class RegistrationStep {
    VALIDATE,
    CODE,
    PROFILE,
    CREDENTIALS,
    PHOTO,
    FINISH,
}

/*
 * A message the next registration screen shows on arrival (a code was sent, a step was done), as
 * a string resource.
 */
package com.calberio.authentication.ui.common.views

import androidx.annotation.StringRes

data class RegistrationMessage(@StringRes val message: Int)

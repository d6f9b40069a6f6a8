/*
 * The clicks of the change-password screen that its layout binds: leaving the screen without a
 * change.
 */
package com.calberio.authentication.ui.profile.password

class ChangePasswordHandler(val onCancel: () -> Unit)

/*
 * How an update of user properties applies to what a platform already holds: REPLACE sets the
 * given values, CLEAR removes the given keys.
 */
package com.calberio.sdktagmanager

enum class UserPropertyAction {
    REPLACE,
    CLEAR
}

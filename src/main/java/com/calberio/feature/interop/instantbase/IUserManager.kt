/*
 * Tells features whether a user is logged in, without depending on the account module.
 */
package com.calberio.feature.interop.instantbase

interface IUserManager {
    fun userLogged(): Boolean
}

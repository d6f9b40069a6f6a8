/*
 * What a feature does just before the user is signed out (ticketing drops the user's profiles and
 * tickets kept on the device); the logout runs it first.
 */
package com.calberio.authentication.domain.logout

interface PreLogoutAction {
    suspend operator fun invoke()
}

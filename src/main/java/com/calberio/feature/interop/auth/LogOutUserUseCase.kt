/*
 * Signs the user out, for features that offer a logout (the profile screen, a refused refresh
 * token); the authentication module binds it.
 */
package com.calberio.feature.interop.auth

interface LogOutUserUseCase {
    suspend operator fun invoke()
}

/*
 * Whether a user is signed in, as a flow of booleans: true while a user token is stored, false
 * otherwise. Features that only gate on being connected (the bottom bar's login-only tabs) listen
 * to it; the authentication module binds it to ListenToUserConnectionUseCase.
 */
package com.calberio.feature.interop.auth

import kotlinx.coroutines.flow.Flow

interface ListenToUserConnection {
    operator fun invoke(): Flow<Boolean>
}

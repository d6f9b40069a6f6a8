/*
 * The signed-in user as a flow, for features that only need to know who is connected. Each
 * emission is the current user, or null while nobody is signed in; the app module binds it to the
 * account manager's implementation.
 */
package com.calberio.feature.interop.auth

import com.calberio.model.authentication.data.user.UserInfo
import kotlinx.coroutines.flow.Flow

interface GetUserUseCase {
    operator fun invoke(): Flow<UserInfo?>
}

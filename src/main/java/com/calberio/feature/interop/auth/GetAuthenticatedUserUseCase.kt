/*
 * The signed-in user, read once, for features that must check that someone is connected before an
 * action (adding a favourite line when that needs an account, for example). The answer is a
 * Success with the user, or an Error when nobody is signed in or the account cannot be read, so
 * getOrNull() gives null in both cases.
 */
package com.calberio.feature.interop.auth

import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.user.UserInfo

interface GetAuthenticatedUserUseCase {
    suspend operator fun invoke(): Result<UserInfo>
}

/*
 * Where the app's tokens are kept and renewed. userToken is keyed by a string: local() reads the
 * token kept on the device (None when nobody is signed in), while a refresh token as key asks the
 * server for a new user token with it. publicToken gives the public app token. A user is connected
 * while a user token is kept.
 */
package com.calberio.repository.core.data.token

import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.option.orNull
import com.calberio.model.core.data.token.AppToken
import com.calberio.model.core.data.token.UserToken
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.get

/**
 * The key that reads the user token kept on the device.
 */
const val LOCAL_USER_TOKEN_KEY = "local"

fun local(): String = LOCAL_USER_TOKEN_KEY

interface TokenRepository {
    val userToken: Store<String, Option<UserToken>>
    val publicToken: Store<Unit, AppToken>

    suspend fun hasConnectedUser(): Boolean = runCatching { userToken.get(local()).orNull() != null }.getOrDefault(false)

    suspend fun isConnected(): Boolean = hasConnectedUser()
}

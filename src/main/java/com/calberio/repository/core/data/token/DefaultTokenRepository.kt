/*
 * The tokens of the Keycloak sign-in. userToken reads the user token kept on the device for the
 * local() key and, for a refresh token as key, asks the account service for a new one and keeps
 * it; clearing it signs the user out, which also removes the ticketing profiles kept on the device.
 * publicToken gives the app's public token, fetched once and kept. login signs a user in with the
 * authorization code the login page handed back, or with the user's login and password.
 */
package com.calberio.repository.core.data.token

import android.content.SharedPreferences
import androidx.core.content.edit
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.bilettique.repository.DeleteAllProfiles
import com.calberio.model.core.data.token.AppToken
import com.calberio.model.core.data.token.UserToken
import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.SourceOfTruth
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder
import kotlinx.coroutines.flow.first

class DefaultTokenRepository(
    private val tokenRemoteDataSource: TokenRemoteDataSource,
    private val tokenLocalDataSource: TokenLocalDataSource,
    private val preferenceClient: SharedPreferences,
    private val deleteAllProfiles: DeleteAllProfiles?
) : TokenRepository {

    override val userToken: Store<String, Option<UserToken>> = StoreBuilder.from(
        fetcher = Fetcher.of { key: String ->
            if (key == LOCAL_USER_TOKEN_KEY) {
                tokenLocalDataSource.userToken().first()
            } else {
                when (val refreshed = tokenRemoteDataSource.refresh(key)) {
                    is Result.Success -> Option.Some(refreshed.data)
                    is Result.Error -> throw refreshed.exception
                }
            }
        },
        sourceOfTruth = SourceOfTruth.of(
            reader = { _: String -> tokenLocalDataSource.userToken() },
            writer = { _: String, token: Option<UserToken> ->
                when (token) {
                    is Option.Some -> tokenLocalDataSource.saveUserToken(token.value)
                    Option.None -> signOut()
                }
            },
            delete = { _: String -> signOut() },
            deleteAll = { signOut() }
        )
    ).disableCache().build()

    override val publicToken: Store<Unit, AppToken> = StoreBuilder.from(
        fetcher = Fetcher.of { _: Unit ->
            when (val token = tokenRemoteDataSource.appToken()) {
                is Result.Success -> token.data
                is Result.Error -> throw token.exception
            }
        },
        sourceOfTruth = SourceOfTruth.of(
            reader = { _: Unit -> tokenLocalDataSource.appToken() },
            writer = { _: Unit, token: AppToken -> tokenLocalDataSource.saveAppToken(token) },
            delete = { _: Unit -> tokenLocalDataSource.clearAppToken() },
            deleteAll = { tokenLocalDataSource.clearAppToken() }
        )
    ).disableCache().build()

    /**
     * Signs a user in with the login page's authorization code: the token it gives is kept, so the
     * user is connected from then on. A refused code leaves the previous state.
     */
    suspend fun login(code: String): Result<UserToken> = keep(tokenRemoteDataSource.login(code))

    suspend fun login(username: String, password: String): Result<UserToken> =
        keep(tokenRemoteDataSource.login(username, password))

    private suspend fun keep(token: Result<UserToken>): Result<UserToken> = token.also {
        if (it is Result.Success) {
            tokenLocalDataSource.saveUserToken(it.data)
            preferenceClient.edit { putLong(LAST_LOGIN_AT, System.currentTimeMillis()) }
        }
    }

    private suspend fun signOut() {
        tokenLocalDataSource.clearUserToken()
        preferenceClient.edit { remove(LAST_LOGIN_AT) }
        deleteAllProfiles?.invoke()
    }

    companion object {
        const val LAST_LOGIN_AT = "pref_last_keycloak_login_at"
    }
}

/*
 * The legacy user manager: tells whether a user is logged in (a user token is stored by the token
 * repository) and keeps, per community, the token the community code validation gave, so that
 * joining the community can be sent with it.
 */
package com.`is`.android.domain.user.datasource

import android.content.Context
import androidx.core.content.edit
import com.calberio.feature.interop.instantbase.IUserManager
import com.calberio.repository.core.data.token.TokenRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent

class UserManager(private val context: Context) : IUserManager, KoinComponent {

    private val preferences by lazy { context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE) }

    /** True when the token repository holds a user token; false without a token repository. */
    override fun userLogged(): Boolean {
        val tokens = getKoin().getOrNull<TokenRepository>() ?: return false
        return runBlocking(Dispatchers.IO) { tokens.hasConnectedUser() }
    }

    /** Keeps the token of a validated community code for the community. */
    fun setCommunityCodeRequest(communityId: String, token: String?) {
        preferences.edit { putString(KEY_COMMUNITY + communityId, token) }
    }

    /** The token of the community's validated code, null when none was validated. */
    fun getCommunityCodeRequest(communityId: String): String? = preferences.getString(KEY_COMMUNITY + communityId, null)

    private companion object {
        const val PREFERENCES = "user_manager"
        const val KEY_COMMUNITY = "community_code_"
    }
}

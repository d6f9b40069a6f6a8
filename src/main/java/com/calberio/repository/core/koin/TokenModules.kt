/*
 * Registers with Koin the objects that fetch and store auth tokens, adding one module to those of
 * tokenServiceModule and configurationModule. Base URLs are the stored server address plus a fixed
 * path, and they feed Retrofit services built on their own OkHttp clients. OauthService backs
 * LegacyTokenRemoteDataSource, and TokenService backs TokenRemoteDataSource. Both paths share one
 * TokenLocalDataSource over the token database. Every definition is a single, so each object is
 * built on first request and reused after that.
 */
package com.calberio.repository.core.koin

import android.content.SharedPreferences
import android.util.Base64
import com.calberio.feature.interop.bilettique.repository.DeleteAllProfiles
import com.calberio.feature.interop.sqlcipher.SqlCipher
import com.calberio.features.R
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.api.LoginService
import com.calberio.repository.core.api.OauthService
import com.calberio.repository.core.api.TokenService
import com.calberio.repository.core.data.token.DefaultTokenRepository
import com.calberio.repository.core.data.token.LegacyTokenRemoteDataSource
import com.calberio.repository.core.data.token.LegacyTokenRepository
import com.calberio.repository.core.data.token.TokenDatabase
import com.calberio.repository.core.data.token.TokenLocalDataSource
import com.calberio.repository.core.data.token.TokenRemoteDataSource
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.repository.core.okhttpclients.OauthOkHttpClient
import com.calberio.repository.core.okhttpclients.interceptors.BasicInterceptor
import com.calberio.repository.core.util.getStoredServerAddress
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.`is`.android.sharedextensions.hasFeatureFlag
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds an HTTP Basic authorization value by Base64-encoding the fixed "id:secret" pair and
 * prefixing it with "Basic ". Only LegacyTokenRepository receives it.
 */
private fun getBasicToken(): String {
    val authorizationString = "CLIENT_ID:CLIENT_SECRET"
    // NO_WRAP keeps line breaks out of the encoded text, since they would corrupt a header value.
    val base64String = Base64.encodeToString(authorizationString.toByteArray(), Base64.NO_WRAP)
    return "Basic $base64String"
}

val tokenModules: List<Module> = tokenServiceModule.plus(configurationModule) +

        module {

            single<BaseUrlString.Oauth> {
                // Retrofit requires a base URL to end in "/", which the appended "InstantUser/"
                // segment provides.
                val url = get<SharedPreferences>().getStoredServerAddress(androidContext().resources) + "InstantUser/"
                BaseUrlString.Oauth(url)
            }

            /**
             * token
             */
            single<OauthService> {
                val httpLoggingInterceptor = get<HttpLoggingInterceptor>()
                val basicInterceptor = get<BasicInterceptor>()
                // The interceptor qualified "flipper" is optional, so getOrNull lets the service
                // resolve even when no such definition exists.
                val okHttpClient =
                    OauthOkHttpClient(
                        basicInterceptor,
                        httpLoggingInterceptor,
                        getOrNull<Interceptor>(named("flipper"))
                    )

                val oauthUrl = get<BaseUrlString.Oauth>().url
                val retrofit = Retrofit.Builder().baseUrl(oauthUrl)
                    .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
                    .client(okHttpClient).build()

                retrofit.create(OauthService::class.java)
            }

            single<TokenDatabase> {
                // SqlCipher is optional, and null is passed when it is not registered, which
                // leaves createTokenDataBase to decide how the database is opened.
                createTokenDataBase(androidContext(), getOrNull<SqlCipher>())
            }

            // Both repository variants get this one local source, so they read and write the same
            // stored tokens.
            single { TokenLocalDataSource(get<TokenDatabase>()) }

            single {
                LegacyTokenRemoteDataSource(get<OauthService>(), get<SharedPreferences>())
            }

            single {
                TokenRemoteDataSource(
                    androidContext(),
                    get<TokenService>(),
                    get<LoginService>(),
                    get<AppNetworkManager>()
                )
            }

            single<TokenRepository> {
                // The resource flag picks the implementation once, when this single is first
                // resolved, and the choice holds for the container's lifetime. The Keycloak branch
                // uses the TokenService path, and DeleteAllProfiles is optional in both branches.
                if (androidContext().hasFeatureFlag(R.bool.has_keycloak_authent)) {
                    DefaultTokenRepository(
                        tokenRemoteDataSource = get<TokenRemoteDataSource>(),
                        tokenLocalDataSource = get<TokenLocalDataSource>(),
                        preferenceClient = get<SharedPreferences>(),
                        deleteAllProfiles = getOrNull<DeleteAllProfiles>()
                    )
                } else {
                    // The legacy branch sends the Basic credential from getBasicToken and uses the
                    // OAuth service under "InstantUser/".
                    LegacyTokenRepository(
                        basicToken = getBasicToken(),
                        tokenRemoteDataSource = get<LegacyTokenRemoteDataSource>(),
                        tokenLocalDataSource = get<TokenLocalDataSource>(),
                        preferenceClient = get<SharedPreferences>(),
                        deleteAllProfiles = getOrNull<DeleteAllProfiles>()
                    )
                }
            }.bind(TokenRepository::class)
        }

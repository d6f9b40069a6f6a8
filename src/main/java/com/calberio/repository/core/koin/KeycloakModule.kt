/*
 * Registers Koin singletons for Keycloak login: a Retrofit LoginService on the Kas base URL, a
 * remote data source that uses it, a repository that pairs that source with token storage, and an
 * authenticator and interceptor that both use that repository. Resolving either of those last two
 * builds the whole chain down to LoginService.
 */
package com.calberio.repository.core.koin

import com.calberio.repository.core.api.LoginService
import com.calberio.repository.core.data.keycloak.DefaultKeycloakRepository
import com.calberio.repository.core.data.keycloak.KeycloakRemoteDataSource
import com.calberio.repository.core.data.keycloak.KeycloakRepository
import com.calberio.repository.core.okhttpclients.KasOkHttpClient
import com.calberio.repository.core.okhttpclients.interceptors.KeycloakAuthenticator
import com.calberio.repository.core.okhttpclients.interceptors.KeycloakInterceptor
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val keycloakModule = module {
    single<LoginService> {
        // There is no keycloakAuthenticator here because the authenticator needs the repository,
        // which needs LoginService, so requiring it would make LoginService depend on itself.
        val okHttpClient = KasOkHttpClient(
            flipper = getOrNull(named("flipper")),
            basicInterceptor = get(),
            logInterceptor = get(),
        )
        Retrofit.Builder()
            .baseUrl(get<BaseUrlString.Kas>().url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(okHttpClient)
            .build()
            .create(LoginService::class.java)
    }
    // androidContext() fails unless Koin was started with an Android context.
    single<KeycloakRemoteDataSource> {
        KeycloakRemoteDataSource(
            application = androidContext(),
            appNetworkManager = get(),
            loginService = get(),
            settingsEndpointProvider = get()
        )
    }
    single<KeycloakRepository> {
        DefaultKeycloakRepository(
            keycloakRemoteDataSource = get(),
            tokenLocalDataSource = get()
        )
    }
    // The authenticator and the interceptor are given the same repository singleton, so both act
    // through one repository instance.
    single<KeycloakAuthenticator> {
        KeycloakAuthenticator(
            keycloakRepository = get()
        )
    }
    single<KeycloakInterceptor> {
        KeycloakInterceptor(
            keycloakRepository = get()
        )
    }
}

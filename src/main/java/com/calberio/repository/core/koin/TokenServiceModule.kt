/*
 * Declares a Koin module that exposes TokenService, a Retrofit client for the "kas/v1/" API under
 * the stored server address. Its OkHttp client combines an optional Flipper interceptor with
 * Basic, logging and Keycloak interceptors and a Keycloak authenticator, all resolved from the
 * container.
 */
package com.calberio.repository.core.koin

import android.content.SharedPreferences
import com.calberio.repository.core.api.TokenService
import com.calberio.repository.core.okhttpclients.KasOkHttpClient
import com.calberio.repository.core.okhttpclients.interceptors.BasicInterceptor
import com.calberio.repository.core.okhttpclients.interceptors.KeycloakAuthenticator
import com.calberio.repository.core.okhttpclients.interceptors.KeycloakInterceptor
import com.calberio.repository.core.util.getStoredServerAddress
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val tokenServiceModule = module {
    single<BaseUrlString.Kas> {
        // The URL is read once, when the single is created, so a server address changed later in
        // SharedPreferences is not picked up.
        val url = get<SharedPreferences>().getStoredServerAddress(androidContext().resources) + "kas/v1/"
        BaseUrlString.Kas(url)
    }
    single<TokenService> {
        val basicInterceptor = get<BasicInterceptor>()
        val httpLoggingInterceptor = get<HttpLoggingInterceptor>()
        val keycloakInterceptor = get<KeycloakInterceptor>()
        val keycloakAuthenticator = get<KeycloakAuthenticator>()

        // The flipper interceptor comes from getOrNull, so null is passed when it is not defined.
        val okHttpClient = KasOkHttpClient(
            getOrNull<Interceptor>(named("flipper")),
            basicInterceptor,
            httpLoggingInterceptor,
            keycloakInterceptor,
            keycloakAuthenticator
        )
        // The value is typed as the BaseUrlString supertype only to read its url, while the Kas
        // subtype selects the matching definition.
        val baseUrlString : BaseUrlString = get<BaseUrlString.Kas>()
        Retrofit.Builder().baseUrl(baseUrlString.url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(okHttpClient).build().create(TokenService::class.java)
    }
}

/*
 * Koin definitions that build the network interceptors as singletons and assemble two OkHttp
 * clients from them. Each client's constructor arguments are resolved from the container when it
 * is first requested, so definitions can be declared in any order. The optional "flipper"
 * dependency becomes null when nothing is registered under that name.
 */
package com.calberio.core.koin

import android.content.res.Resources
import com.calberio.core.R
import com.calberio.core.data.session.UserSession
import com.calberio.core.okhttpclients.DefaultOkHttpClient
import com.calberio.core.okhttpclients.PublicOkHttpClient
import com.calberio.core.okhttpclients.interceptors.BiInterceptor
import com.calberio.core.okhttpclients.interceptors.GatewayApiInterceptor
import com.calberio.core.okhttpclients.interceptors.TokenAuthenticator
import com.calberio.core.okhttpclients.interceptors.TokenInterceptor
import com.calberio.core.util.getStringByEnv
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val interceptorModule = module {

    // Declared with single, so every consumer in one Koin container shares this one instance.
    single {
        BiInterceptor(getKoin(), get<UserSession>())
    }

    single {
        TokenAuthenticator(
            get(),
            androidContext()
        )
    }

    single {
        // An empty API key for the current environment is treated as no key
        GatewayApiInterceptor(
            getStringByEnv(
                androidContext(),
                androidContext().getString(R.string.gateway_api_key_dev),
                androidContext().getString(R.string.gateway_api_key_qa),
                androidContext().getString(R.string.gateway_api_key_preprod),
                androidContext().getString(R.string.gateway_api_key_prod)
            )?.takeIf { it.isNotEmpty() }
        )
    }

    single {
        TokenInterceptor(
            get<Resources>(),
            get<TokenRepository>(),
            get<CoroutinesDispatcherProvider>()
        )
    }
}

val okHttpModule = module {
    // Unqualified, so a plain request for OkHttpClient gets this client; the public client must be
    // asked for by its "public" name.
    single<OkHttpClient> {
        DefaultOkHttpClient(
            getOrNull(named("flipper")),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    single<OkHttpClient>(named("public")) {
        PublicOkHttpClient(
            getOrNull(named("flipper")),
            get(),
            get(),
            get()
        )
    }
}
/**
 * Adding modules gives a list, so loading this value registers both modules together.
 */
val networkModules = interceptorModule + okHttpModule

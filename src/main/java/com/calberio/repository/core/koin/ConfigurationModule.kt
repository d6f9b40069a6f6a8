/*
 * Registers Koin singletons for loading remote configuration: a Retrofit ConfigurationService on
 * the Kas base URL, a remote data source that wraps it with the network manager, and a repository
 * that joins that source with preferences. Each one is built lazily on its first lookup and is
 * reused afterwards.
 */
package com.calberio.repository.core.koin

import com.calberio.repository.core.api.ConfigurationService
import com.calberio.repository.core.data.configuration.ConfigurationRemoteDataSource
import com.calberio.repository.core.data.configuration.ConfigurationRepository
import com.calberio.repository.core.data.configuration.DefaultConfigurationRepository
import com.calberio.repository.core.okhttpclients.KasOkHttpClient
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val configurationModule = module {

    single<ConfigurationService> {
        // This client is given the Keycloak authenticator, which the login client is not, and
        // getOrNull leaves flipper null when no binding named flipper exists.
        val okHttpClient = KasOkHttpClient(
            flipper = getOrNull(named("flipper")),
            basicInterceptor = get(),
            logInterceptor = get(),
            keycloakAuthenticator = get()
        )
        // The Gson built by createJsonConverterFactory configures how responses are parsed.
        Retrofit.Builder()
            .baseUrl(get<BaseUrlString.Kas>().url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(okHttpClient)
            .build()
            .create(ConfigurationService::class.java)
    }
    single<ConfigurationRemoteDataSource> {
        ConfigurationRemoteDataSource(
            appNetworkManager = get(),
            configurationService = get(),
        )
    }
    single<ConfigurationRepository> {
        DefaultConfigurationRepository(
            configurationRemoteDataSource = get(),
            preferences = get(),
        )
    }
}

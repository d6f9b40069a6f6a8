/*
 * Builds the Koin dependency graph for the core data layer: HTTP interceptors, two Retrofit
 * service interfaces, a Room transport database, and the data sources and repositories built on
 * them. Each feature follows the same chain, in which a remote or local data source takes the
 * Retrofit services, the database or its DAOs, and a repository wraps those sources behind an
 * interface. Almost everything is a `single`, so the container creates one shared instance lazily
 * on first request, and every `get()` is resolved by the parameter type it fills. Declaration
 * order inside the module therefore does not matter, but every requested type must be defined
 * somewhere in the combined module list.
 */
package com.calberio.repository.core.koin

import androidx.room.Room
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.R
import com.calberio.repository.core.api.InstantCoreServiceV1
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.repository.core.data.checkdata.CheckDataRepository
import com.calberio.repository.core.data.checkdata.CheckDataSource
import com.calberio.repository.core.data.fcm.FCMTokenRepository
import com.calberio.repository.core.data.line.DefaultLineRepository
import com.calberio.repository.core.data.line.LineRemoteDataSource
import com.calberio.repository.core.data.line.LineRepository
import com.calberio.repository.core.data.transport.NetworkLocalDataSource
import com.calberio.repository.core.data.transport.NetworkRemoteDataSource
import com.calberio.repository.core.data.transport.NetworkRepository
import com.calberio.repository.core.data.transport.TransportDatabase
import com.calberio.repository.core.data.transport.banners.BannersRepository
import com.calberio.repository.core.data.transport.banners.DefaultBannersRepository
import com.calberio.repository.core.data.transport.banners.LocalBannerDataSource
import com.calberio.repository.core.data.transport.banners.RemoteBannerDataSource
import com.calberio.repository.core.data.transport.disruptions.DefaultDisruptionRepository
import com.calberio.repository.core.data.transport.disruptions.DisruptionRepository
import com.calberio.repository.core.data.transport.disruptions.LocalDisruptionDataSource
import com.calberio.repository.core.data.transport.disruptions.RemoteDisruptionDataSource
import com.calberio.repository.core.data.transport.home.DefaultHomeSettingsRepository
import com.calberio.repository.core.data.transport.home.DefaultHomeWidgetsRepository
import com.calberio.repository.core.data.transport.home.HomeSettingsDataSource
import com.calberio.repository.core.data.transport.home.HomeSettingsRepository
import com.calberio.repository.core.data.transport.home.HomeWidgetsRepository
import com.calberio.repository.core.data.transport.home.RemoteHomeWidgetsDataSource
import com.calberio.repository.core.data.transport.model.AppNetworkManagerImpl
import com.calberio.repository.core.data.transport.networkplans.DefaultNetworkPlanRepository
import com.calberio.repository.core.data.transport.networkplans.LocalNetworkPlanDataSource
import com.calberio.repository.core.data.transport.networkplans.NetworkPlanRepository
import com.calberio.repository.core.data.transport.networkplans.RemoteNetworkPlanDataSource
import com.calberio.repository.core.data.transport.nextdepartures.DefaultNextDeparturesRepository
import com.calberio.repository.core.data.transport.nextdepartures.NextDeparturesRemoteDataSource
import com.calberio.repository.core.data.transport.nextdepartures.NextDeparturesRepository
import com.calberio.repository.core.data.transport.trafficinfos.DefaultTrafficInfosRepository
import com.calberio.repository.core.data.transport.trafficinfos.RemoteTrafficInfosDataSource
import com.calberio.repository.core.data.transport.trafficinfos.TrafficInfosRepository
import com.calberio.repository.core.data.transport.trippreferences.DefaultTripPreferences
import com.calberio.repository.core.data.transport.trippreferences.TripPreferences
import com.calberio.repository.core.data.transport.vehiclemonitoring.DefaultVehicleMonitoringRepository
import com.calberio.repository.core.data.transport.vehiclemonitoring.RemoteVehicleMonitoringDataSource
import com.calberio.repository.core.data.transport.vehiclemonitoring.VehicleMonitoringRepository
import com.calberio.repository.core.layouts.koin.layoutsModules
import com.calberio.repository.core.okhttpclients.interceptors.BasicInterceptor
import com.calberio.repository.core.okhttpclients.interceptors.RequestHeader
import com.calberio.repository.core.security.ISCrypto
import com.calberio.repository.core.util.DefaultSettingsEndpointProvider
import com.calberio.repository.core.util.SettingsEndpointProvider
import com.calberio.repository.core.zones.koin.zonesModules
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.sharedextensions.versionCode
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create

/**
 * Concatenates the keycloak, token, layouts and zones definitions with this module, so callers
 * load them together and the core definitions can resolve types those modules provide.
 */
val coreModules = keycloakModule +
        tokenModules +
        layoutsModules +
        zonesModules +
        module {
            // Sends the app's version code, the Android context, a preferences instance and every
            // registered `RequestHeader` to the interceptor; `distinct()` drops equal headers when
            // several modules contribute the same one, so it is not added twice.
            single {
                BasicInterceptor(
                        versionCode = androidContext().versionCode,
                        headers = getAll<RequestHeader>().distinct(),
                        prefs = get(),
                        context = androidContext()
                )
            }

            single {
                // The resource flag is read once, when the singleton is first created, so changing
                // it at runtime has no effect until the process restarts.
                val loggingEnabled = androidContext().resources.getBoolean(R.bool.http_logcat_logs_enabled)
                // The logger lambda sends each line to Timber only when the resource flag is on;
                // with the flag off, any logged lines are dropped.
                val loggingInterceptor = HttpLoggingInterceptor {
                    if (loggingEnabled) Timber.i(it)
                }
                // At `Level.NONE` the interceptor logs nothing, so the flag above only takes
                // effect if this level is raised.
                loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
                loggingInterceptor
            }

            // Builds the V1 service on the unqualified `OkHttpClient`, so it goes through the same
            // interceptors as V3, and uses the base URL held in `BaseUrlString.V1`.
            single {
                val client = get<OkHttpClient>()
                Retrofit.Builder()
                        .baseUrl(get<BaseUrlString.V1>().url)
                        .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
                        .client(client)
                        .build()
                        .create<InstantCoreServiceV1>()
            }

            // Same setup as the V1 service except for the base URL, which comes from
            // `BaseUrlString.V3`; both services share one client and one Gson configuration.
            single {
                val client = get<OkHttpClient>()
                Retrofit.Builder()
                        .baseUrl(get<BaseUrlString.V3>().url)
                        .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
                        .client(client)
                        .build()
                        .create<InstantCoreServiceV3>()
            }

            single { ISCrypto(context = androidContext()) }

            //region lines & sites
            single { LineRemoteDataSource(get(), get()) }
            // Callers depend on the `LineRepository` interface, and the `DefaultLineRepository`
            // behind it gets the single line remote source.
            single<LineRepository> { DefaultLineRepository(get()) }
            //endregion

            //region check data version
            single { CheckDataSource(serviceApiV3 = get(), get()) }
            // The repository gets the V3-backed `CheckDataSource` defined just above.
            single { CheckDataRepository(checkDataSource = get()) }
            //endregion

            //region routing engine & network
            single { NetworkLocalDataSource(get(), get(), androidContext().assets) }
            // The remote network source takes two dependencies, both resolved by type.
            single { NetworkRemoteDataSource(get(), get()) }
            // Created without dependencies, so it holds no injected services.
            single {
                NetworkRepository()
            }
            single {
                AppNetworkManagerImpl(get())
            }
            // Aliases the interface to the existing `AppNetworkManagerImpl` singleton rather than
            // building a second one, so code that injects either type shares the same state.
            single<AppNetworkManager> {
                get<AppNetworkManagerImpl>()
            }
            //endregion

            //region transport database
            single<TransportDatabase> {
                // Opens the Room database file named "transport" once per container. Listed
                // migrations are chained step by step; any step without one falls back to dropping
                // and recreating the tables. For example, no 5-to-6 migration is listed, so a
                // database at version 5 is rebuilt empty.
                Room
                        .databaseBuilder(androidContext(), TransportDatabase::class.java, "transport")
                        .fallbackToDestructiveMigration()
                        .addMigrations(
                                TransportDatabase.MIGRATION_2_3, TransportDatabase.MIGRATION_3_4,
                                TransportDatabase.MIGRATION_4_5, TransportDatabase.MIGRATION_6_7,
                                TransportDatabase.MIGRATION_7_8, TransportDatabase.MIGRATION_8_9,
                                TransportDatabase.MIGRATION_9_10, TransportDatabase.MIGRATION_10_11,
                                TransportDatabase.MIGRATION_11_12
                        )
                        .build()
            }

            //region trip preferences
            single<TripPreferences> { DefaultTripPreferences(get()) }
            //endregion

            //region banners
            single { LocalBannerDataSource(get()) }
            single { RemoteBannerDataSource(get()) }
            // The repository gets the local banner source and the remote banner source, one from
            // each definition above.
            single<BannersRepository> { DefaultBannersRepository(get(), get()) }
            //endregion

            //region homeSettings
            single { HomeSettingsDataSource(get<TransportDatabase>().homeSettingsDao()) }
            // Reads DAO-backed settings through `HomeSettingsDataSource`, which takes its DAO from
            // the shared `TransportDatabase` singleton.
            single<HomeSettingsRepository> { DefaultHomeSettingsRepository(get()) }
            //endregion

            //region widgets
            single { RemoteHomeWidgetsDataSource(get(), get()) }
            // `bind` registers one instance under both the concrete class and
            // `HomeWidgetsRepository`, so both lookups return the same object.
            single { DefaultHomeWidgetsRepository(get()) } bind HomeWidgetsRepository::class
            //endregion

            //region networkPlans
            single {
                // Unlike the Retrofit services, downloads here use the `OkHttpClient` registered
                // under the "public" qualifier; resolution fails if no client is defined with that
                // name.
                RemoteNetworkPlanDataSource(
                    remoteService = get(),
                    appNetworkManager = get(),
                    publicOkHttpClient = get(named("public"))
                )
            }
            single { LocalNetworkPlanDataSource(get()) }
            // The plan repository combines the remote and local plan sources defined above.
            single<NetworkPlanRepository> { DefaultNetworkPlanRepository(get(), get()) }
            //endregion

            //region trafficInfos
            single { RemoteTrafficInfosDataSource(get(), get()) }
            // The traffic info repository wraps the remote traffic info source.
            single<TrafficInfosRepository> { DefaultTrafficInfosRepository(get()) }
            //endregion

            //region NextDepartures
            single { NextDeparturesRemoteDataSource(get(), get()) }
            // The next-departures repository wraps the remote next-departures source.
            single<NextDeparturesRepository> { DefaultNextDeparturesRepository(get()) }
            //endregion

            //region disruptions
            single { LocalDisruptionDataSource(get<TransportDatabase>(), get<TransportDatabase>().disruptionDao()) }
            // Named arguments pair the remote service with the shared `AppNetworkManager` alias.
            single { RemoteDisruptionDataSource(remoteService = get(), appNetworkManager = get()) }
            // The local disruption source gets both the database and its `disruptionDao()` from
            // the same `TransportDatabase` singleton, so they point to one database file.
            single<DisruptionRepository> { DefaultDisruptionRepository(localData = get(), remoteData = get()) }
            //endregion

            //region vehicleMonitoring
            single { RemoteVehicleMonitoringDataSource(get(), get(), get()) }
            // The vehicle monitoring repository wraps the remote source, which itself takes three
            // dependencies resolved by type.
            single<VehicleMonitoringRepository> { DefaultVehicleMonitoringRepository(get()) }
            //endregion

            //region fcm token
            single { FCMTokenRepository(get(), get()) }
            //endregion

            factory<SettingsEndpointProvider> { DefaultSettingsEndpointProvider() }

        }

/*
 * Wires the authentication layer into Koin. Retrofit services are built from per-backend base URLs
 * and the shared OkHttpClient, data sources wrap those services and the Room database, and
 * repositories combine the data sources with token, configuration and preference dependencies.
 * Koin creates each definition lazily on first request, so declaration order here does not matter.
 * Every requested type must still be declared in some loaded module, including AppNetworkManager,
 * TokenRepository and the BaseUrlString entries, or resolution fails at runtime. Singletons are
 * shared across the app, while the two pass use cases are created fresh per request.
 */
package com.calberio.repository.authentication.koin

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources

import androidx.room.Room

import com.calberio.feature.interop.auth.ResetUserPasses
import com.calberio.feature.interop.auth.SaveUserPasses
import com.calberio.feature.interop.sqlcipher.SqlCipher
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.address.api.AddressesService
import com.calberio.repository.authentication.api.ConfigurationService
import com.calberio.repository.authentication.api.KasAccountService
import com.calberio.repository.authentication.api.UserCoreService
import com.calberio.repository.authentication.api.UserService
import com.calberio.repository.authentication.data.AuthenticationDatabase
import com.calberio.repository.authentication.data.ConfigurationRemoteDataSource
import com.calberio.repository.authentication.data.DefaultUserConfigurationRepository
import com.calberio.repository.authentication.data.DefaultUserRepository
import com.calberio.repository.authentication.data.UserConfigurationRepository
import com.calberio.repository.authentication.data.UserLocalDataSource
import com.calberio.repository.authentication.data.UserRemoteDataSource
import com.calberio.repository.authentication.data.vehicle.DefaultVehicleRepository
import com.calberio.repository.authentication.data.vehicle.VehicleRemoteDataSource
import com.calberio.repository.authentication.data.vehicle.VehicleRepository
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.repository.core.data.configuration.ConfigurationRepository
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.repository.core.data.transport.trippreferences.TripPreferences
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.calberio.sdk.feature.auth.UserRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider

import okhttp3.OkHttpClient

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val authRepositoryModule = module {

  // Each service gets its own Retrofit instance. All of them share the OkHttpClient and the Gson
  // setup from createJsonConverterFactory, and differ only in the BaseUrlString subtype that
  // selects the backend.
  single<ConfigurationService> {
    val baseUrl = get<BaseUrlString.User>().url
    Retrofit.Builder()
      .baseUrl(baseUrl)
      .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
      .client(get<OkHttpClient>())
      .build()
      .create(ConfigurationService::class.java)
  }

  // UserService resolves the same User base URL as ConfigurationService, so both talk to one host.
  single<UserService> {
    val baseUrl = get<BaseUrlString.User>().url
    Retrofit.Builder()
      .baseUrl(baseUrl)
      .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
      .client(get<OkHttpClient>())
      .build()
      .create(UserService::class.java)
  }

  // KAS account calls use a separate base URL from the user endpoints.
  single<KasAccountService> {
    val baseUrl = get<BaseUrlString.Kas>().url
    Retrofit.Builder()
      .baseUrl(baseUrl)
      .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
      .client(get<OkHttpClient>())
      .build()
      .create(KasAccountService::class.java)
  }



  single<UserCoreService> {
    val baseUrl = get<BaseUrlString.V3>().url
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
        .client(get<OkHttpClient>())
        .build()
        .create(UserCoreService::class.java)
  }


  single<AddressesService> {
    val baseUrl = get<BaseUrlString.ADDRESSES>().url
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
        .client(get<OkHttpClient>())
        .build()
        .create(AddressesService::class.java)
  }

  // InstantCoreServiceV3, Resources and Context are resolved from definitions outside this module,
  // since nothing here builds them.
  single <UserRemoteDataSource>{
    UserRemoteDataSource(
        userService = get<UserService>(),
        kasAccountService = get<KasAccountService>(),
        userCoreService = get<UserCoreService>(),
        appNetworkManager = get<AppNetworkManager>(),
        resources = get<android.content.res.Resources>(),
        context = get<android.content.Context>(),
        instantCoreService = get<InstantCoreServiceV3>()
    )
  }

  single <UserLocalDataSource>{
    UserLocalDataSource(
        database = get<AuthenticationDatabase>(),
        tripPreferences = get<TripPreferences>(),
    )
  }

  // Vehicle calls reuse UserService, so they are sent to the User base URL.
  single<VehicleRemoteDataSource> {
    VehicleRemoteDataSource(
        service = get<UserService>(),
    )
  }

  single<ConfigurationRemoteDataSource> {
    ConfigurationRemoteDataSource(
        service = get<ConfigurationService>(),
    )
  }

  single<AuthenticationDatabase> {
    // getOrNull yields null when no SqlCipher definition exists, and the database is then built
    // without encryption.
    provideAuthenticationDatabase(context = androidContext(), sqlCipher = getOrNull())
  }

  // The single unnamed get() resolves ConfigurationRemoteDataSource from its parameter type.
  single<UserConfigurationRepository> {
    DefaultUserConfigurationRepository(
      configurationRemoteDataSource = get(),
    )
  }

  // ConfigurationRepository and TokenRepository come from the core repository layer, not from the
  // definitions in this module.
  single<UserRepository> {
    DefaultUserRepository(
      localDataSource = get<UserLocalDataSource>(),
      remoteDataSource = get<UserRemoteDataSource>(),
      tokenRepository = get<TokenRepository>(),
      defaultSharedPreferences = get<SharedPreferences>(),
      resources = get<Resources>(),
      configurationRepository = get<ConfigurationRepository>(),
      context = androidContext(),
      dispatchersProvider = get<CoroutinesDispatcherProvider>()
    )
  }


  // This shares the same UserLocalDataSource singleton as UserRepository, so both repositories
  // read and write one AuthenticationDatabase.
  single<VehicleRepository> {
    DefaultVehicleRepository(
      get<VehicleRemoteDataSource>(),
      get<UserLocalDataSource>()
    )
  }


  // A factory returns a new use case on every injection, and each one holds the shared
  // UserRepository singleton.
  factory<SaveUserPasses> {
    com.calberio.repository.authentication.domain.SaveUserPasses(
        userRepository = get<UserRepository>(),
    )
  }

  factory<ResetUserPasses> {
    com.calberio.repository.authentication.domain.ResetUserPasses(
      userRepository = get<UserRepository>(),
    )
  }

}

/**
 * Produces the one Room database instance backing UserLocalDataSource, optionally passing the
 * builder through SqlCipher first.
 */
private fun provideAuthenticationDatabase(context: Context, sqlCipher: SqlCipher?): AuthenticationDatabase {
  val databaseName = "is_authentication_database"
  val passphrase = "YOUR_SQLCIPHER_PASSPHRASE"

  // With fallbackToDestructiveMigration, Room drops and recreates the tables when the schema
  // version changes without a matching migration, so locally stored user data is lost instead of
  // the open failing.
  val databaseBuilder = Room.databaseBuilder(
    context,
    AuthenticationDatabase::class.java,
    databaseName,
  ).fallbackToDestructiveMigration()

  // encrypt must act on the builder before build() runs, because the builder is not touched again
  // afterwards. It receives the same file name that Room uses.
  sqlCipher?.apply {
    encrypt(
      builder = databaseBuilder,
      context = context,
      dbName = databaseName,
      passphrase = passphrase
    )
  }

  return databaseBuilder.build()
}

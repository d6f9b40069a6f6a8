/*
 * Wires the favorites feature into Koin: a Room database, a Retrofit service, a remote data
 * source, and the repositories, sync delegate and use cases built on top of them. Remote calls go
 * from FavoritesService through FavoriteRemoteDataSource, which DefaultFavoriteRepository and
 * DefaultFavoriteSyncDelegate combine with the local FavoritesDatabase. The map delegate and the
 * place use cases all work through the single FavoriteRepository. Nearly everything is a
 * singleton, so one database and one repository state are shared app-wide. Koin resolves lazily,
 * so the order of declarations does not matter.
 */
package com.`is`.android.favorites.koin

import android.content.SharedPreferences
import androidx.room.Room
import com.calberio.feature.interop.favorites.AddFavoritePlaceUseCase
import com.calberio.feature.interop.favorites.DeleteFavoritePlaceUseCase
import com.calberio.feature.interop.favorites.DeleteFavoritesUseCase
import com.calberio.feature.interop.favorites.FavoritePointOfInterestRepository
import com.calberio.feature.interop.favorites.FavoritesPointOfMobilityRepository
import com.calberio.feature.interop.instantbase.alerting.AlertingManagerInterop
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.`is`.android.favorites.FavoritePlacesMapDelegate
import com.`is`.android.favorites.R
import com.`is`.android.favorites.repository.AddFavoritePlaceDefaultUseCase
import com.`is`.android.favorites.repository.DefaultDeleteFavoritesUseCase
import com.`is`.android.favorites.repository.DefaultFavoritePointOfInterestRepository
import com.`is`.android.favorites.repository.DefaultFavoriteRepository
import com.`is`.android.favorites.repository.DefaultFavoriteSyncDelegate
import com.`is`.android.favorites.repository.DefaultFavoritesPointOfMobilityRepository
import com.`is`.android.favorites.repository.DeleteFavoritePlaceDefaultUseCase
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.FavoriteSyncDelegate
import com.`is`.android.favorites.repository.local.db.FavoritesDatabase
import com.`is`.android.favorites.repository.remote.FavoriteRemoteDataSource
import com.`is`.android.favorites.repository.remote.FavoritesService
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val favoriteModule = module {
    single {
        // The database file name is fixed, so every resolution opens the same on-disk store.
        val builder = Room.databaseBuilder(androidApplication(), FavoritesDatabase::class.java, "favorites_local.db")
        // Each migration moves one schema version, from 2 up to 10, and Room chains the steps it
        // needs. For example, a database at version 4 runs 4to5 through 9to10.
        builder.addMigrations(
            FavoritesDatabase.migration2To3(),
            FavoritesDatabase.migration3to4(),
            FavoritesDatabase.migration4to5(),
            FavoritesDatabase.migration5to6(),
            FavoritesDatabase.migration6to7(),
            FavoritesDatabase.migration7to8(),
            FavoritesDatabase.migration8to9(),
            FavoritesDatabase.migration9to10()
        )
        // If no path of migrations reaches the current version, for example from version 1, Room
        // drops and recreates the tables instead of throwing. Locally stored favorites are lost in
        // that case.
        builder.fallbackToDestructiveMigration()
        builder.build()
    }

    single {
        FavoriteRemoteDataSource(
            get<FavoritesService>(),
            get<AppNetworkManager>().id
        )
    }

    single<FavoriteRepository> {
        DefaultFavoriteRepository(
            get<FavoritesDatabase>(),
            get<FavoriteRemoteDataSource>(),
            get<TokenRepository>(),
            get<SharedPreferences>(),
            get<FavoriteSyncDelegate>(),
            androidContext().resources.getBoolean(R.bool.can_use_remote_favorites)
        )
    }.binds(arrayOf(FavoriteRepository::class, DefaultFavoriteRepository::class))

    single<FavoriteSyncDelegate> {
        DefaultFavoriteSyncDelegate(
            get<FavoritesDatabase>(),
            get<FavoriteRemoteDataSource>(),
            get<TokenRepository>(),
            get<AlertingManagerInterop>(),
            get<SharedPreferences>()
        )
    }.binds(arrayOf(FavoriteSyncDelegate::class, DefaultFavoriteSyncDelegate::class))

    // The map delegate is built with the shared FavoriteRepository singleton.
    single { FavoritePlacesMapDelegate(androidContext(), get<FavoriteRepository>()) }

    single {
        DefaultFavoritesPointOfMobilityRepository(
            get<FavoritesDatabase>().favoriteBikeSharingStationDao()
        )
    }.bind(FavoritesPointOfMobilityRepository::class)

    single {
        AddFavoritePlaceDefaultUseCase(get<FavoriteRepository>())
    }.bind(AddFavoritePlaceUseCase::class)

    single {
        DeleteFavoritePlaceDefaultUseCase(get<FavoriteRepository>())
    }.bind(DeleteFavoritePlaceUseCase::class)

    single<FavoritesService> {
        val client = get<OkHttpClient>()
        // The Retrofit service uses the injected OkHttpClient and the V3 base URL, with Gson
        // configured by createJsonConverterFactory.
        Retrofit.Builder()
            .baseUrl(get<BaseUrlString.V3>().url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(client)
            .build()
            .create(FavoritesService::class.java)
    }

    // This is a factory rather than a singleton, so each injection builds a new use case over the
    // shared database.
    factory<DeleteFavoritesUseCase> {
        DefaultDeleteFavoritesUseCase(get<FavoritesDatabase>())
    }

    single {
        DefaultFavoritePointOfInterestRepository(
            get<FavoritesDatabase>().favoritePointOfInterestDao()
        )
    }.bind(FavoritePointOfInterestRepository::class)
}

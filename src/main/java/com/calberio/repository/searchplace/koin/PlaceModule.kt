/*
 * Registers the search-place data layer with Koin as singletons. A Room database and its DAO feed
 * the local data source, and a Retrofit PlaceService feeds the remote and position data sources;
 * these combine into the place and geocoding repositories. Each single is built on first request,
 * so declaration order does not matter: PlaceService is listed after its consumers yet resolves
 * when they are first created. The whole graph shares one database and one service instance.
 */
package com.calberio.repository.searchplace.koin

import android.content.res.Resources
import androidx.room.Room
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.searchplace.api.PlaceService
import com.calberio.repository.searchplace.data.DefaultGeocodingRepository
import com.calberio.repository.searchplace.data.DefaultPlaceRepository
import com.calberio.repository.searchplace.data.GeocodingRepository
import com.calberio.repository.searchplace.data.PlaceDao
import com.calberio.repository.searchplace.data.PlaceLocalDataSource
import com.calberio.repository.searchplace.data.PlaceRemoteDataSource
import com.calberio.repository.searchplace.data.PlaceRepository
import com.calberio.repository.searchplace.data.PositionRemoteDataSource
import com.calberio.repository.searchplace.util.SearchDatabase
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal val placeModule: Module = module {

    single<SearchDatabase> {
        // Migrations are tried first. When no path reaches the current schema, the fallback drops
        // and recreates the database, losing cached places instead of crashing.
        Room.databaseBuilder(androidApplication(), SearchDatabase::class.java, "SearchPlaces")
            .addMigrations(*SearchDatabase.migrations)
            .fallbackToDestructiveMigration()
            .build()
    }

    single<PlaceDao> {
        get<SearchDatabase>().placeDao()
    }

    single<PlaceLocalDataSource> {
        PlaceLocalDataSource(
            favoritesManager = get<FavoritesManagerImpl>(),
            placeDao = get<PlaceDao>(),
            dispatcherProvider = get<CoroutinesDispatcherProvider>()
        )
    }

    single<PlaceRemoteDataSource> {
        PlaceRemoteDataSource(
            service = get<PlaceService>(),
            appNetworkManager = get<AppNetworkManager>(),
            location = get<FusedLocationClient>()
        )
    }

    single<PlaceRepository> {
        DefaultPlaceRepository(
            resources = get<Resources>(),
            local = get<PlaceLocalDataSource>(),
            remote = get<PlaceRemoteDataSource>(),
            appNetworkManager = get<AppNetworkManager>()
        )
    }

    single<PlaceService> {
        // Retrofit rejects a base URL whose path does not end with a slash, so the V3 URL must
        // keep its trailing slash.
        val baseUrl: String = get<BaseUrlString.V3>().url
        val okHttpClient = get<OkHttpClient>()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(okHttpClient)
            .build()
            .create(PlaceService::class.java)
    }

    single<PositionRemoteDataSource> {
        PositionRemoteDataSource(
            service = get<PlaceService>(),
            appNetworkManager = get<AppNetworkManager>()
        )
    }

    single<GeocodingRepository> {
        DefaultGeocodingRepository(
            remote = get<PositionRemoteDataSource>()
        )
    }
}

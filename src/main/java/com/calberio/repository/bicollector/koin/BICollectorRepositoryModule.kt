/*
 * Koin module for the BI collector. It builds a Retrofit BIService against the V3 base URL, using
 * the shared OkHttp client and a Gson converter, and pairs it with the network manager in an
 * online data source. A local data source is backed by a Room DAO, and both sources feed a
 * BIRepository whose two constructor arguments Koin resolves by type. Each definition is a single,
 * so every object is built lazily, only once per Koin container.
 */
package com.calberio.repository.bicollector.koin

import android.content.Context
import androidx.room.Room
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.bicollector.BIRepository
import com.calberio.repository.bicollector.api.BIService
import com.calberio.repository.bicollector.data.BIDatabase
import com.calberio.repository.bicollector.datasources.BIOnlineDataSource
import com.calberio.repository.bicollector.datasources.BiLocalDataSource
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val biCollectorRepositoryModule = module {

    single {
        val manager = get<AppNetworkManager>()
        val client = get<OkHttpClient>()
        val v3url = get<BaseUrlString.V3>().url
        val service = Retrofit.Builder()
            .baseUrl(v3url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(client)
            .build()
            .create(BIService::class.java)
        BIOnlineDataSource(manager, service)
    }

    single {
        BiLocalDataSource(getDataBase(androidContext()).biDao())
    }

    single {
        BIRepository(get(), get())
    }

}

/**
 * Only the local data source single calls this, so the database file is opened once. With
 * destructive fallback, Room drops and recreates the tables when the schema version changes and no
 * migration is given, so stored BI rows can be lost on upgrade.
 */
private fun getDataBase(context: Context): BIDatabase {
    return Room
        .databaseBuilder(context, BIDatabase::class.java, "bidatabase.db")
        .fallbackToDestructiveMigration()
        .fallbackToDestructiveMigration()
        .build()
}

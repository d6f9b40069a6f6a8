/*
 * Koin module of the journey data layer: the route web service (Retrofit on BaseUrlString.V3 and
 * the app's OkHttpClient), its remote source, the journey Room database ("journeys") with its
 * recent, favourite and avoided-items sources, and DefaultJourneyRepository bound to
 * JourneyRepository. A flextime feature is optional: the repository gets null when no module
 * declares a FlextimeRepository; here DefaultFlextimeRepository works suggestions out from the
 * journey planner's answers.
 */
package com.calberio.repository.journey.koin

import androidx.room.Room
import com.calberio.feature.interop.route.flextime.FlextimeRepository
import com.calberio.repository.journey.api.JourneyService
import com.calberio.repository.journey.data.DefaultFlextimeRepository
import com.calberio.repository.journey.data.AvoidJourneyDataSource
import com.calberio.repository.journey.data.DefaultJourneyRepository
import com.calberio.repository.journey.data.FavoriteJourneyDataSource
import com.calberio.repository.journey.data.JourneyRemoteDataSource
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.repository.journey.data.RecentJourneyDataSource
import com.calberio.repository.journey.data.dao.JourneyDatabase
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val journeyRepositoryModule = module {

    single<JourneyService> {
        Retrofit.Builder()
            .baseUrl(get<BaseUrlString.V3>().url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(get<OkHttpClient>())
            .build()
            .create(JourneyService::class.java)
    }

    single<JourneyDatabase> {
        Room.databaseBuilder(androidApplication(), JourneyDatabase::class.java, JourneyDatabase.NAME)
            .fallbackToDestructiveMigration()
            .build()
    }

    single { JourneyRemoteDataSource(get(), get()) }
    single<FlextimeRepository> { DefaultFlextimeRepository(get(), get()) }
    single { AvoidJourneyDataSource(get<JourneyDatabase>().avoidJourneyDao()) }
    single { FavoriteJourneyDataSource(get<JourneyDatabase>().favoriteJourneyDao()) }
    single { RecentJourneyDataSource(get<JourneyDatabase>().recentJourneyDao()) }

    single<JourneyRepository> {
        DefaultJourneyRepository(
            sdkTagManager = get(),
            remote = get(),
            appNetworkManager = get(),
            avoidJourneyDataSource = get(),
            favoriteJourneyDataSource = get(),
            recentJourneyDataSource = get(),
            gson = get(),
            flextimeRepository = getOrNull<FlextimeRepository>()
        )
    }
}

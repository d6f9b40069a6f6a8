/*
 * Koin definitions of the around-me map options: the options database (opened once), its DAO and
 * the repository built on the network's layout.
 */
package com.calberio.repository.aroundme.v2.koin

import androidx.room.Room
import com.calberio.repository.aroundme.v2.AroundMeV2Repository
import com.calberio.repository.aroundme.v2.database.AroundMeV2Database
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val aroundMeV2RepositoryModule = module {
    single {
        Room.databaseBuilder(androidApplication(), AroundMeV2Database::class.java, AroundMeV2Database.NAME)
            .fallbackToDestructiveMigration()
            .build()
    }
    single { get<AroundMeV2Database>().aroundMeV2Dao() }
    single { AroundMeV2Repository(layoutsRepository = get(), appNetworkManager = get(), dao = get()) }
}

/*
 * Wires the ticketing layer into Koin as singletons: repositories and delegates depend on remote
 * and local datasources, which in turn use the Retrofit services and the Room DAOs defined here.
 * One Room database is built under a type qualifier, and every DAO is taken from it. The services
 * share an OkHttp client that is derived from the app's base client, stamps a device ID on each
 * request and keeps the "flipper" interceptor last.
 */
package com.calberio.android.eticketing.koin

import android.app.Application
import androidx.room.Room
import com.calberio.android.eticketing.data.TicketingDatabase
import com.calberio.android.eticketing.datasource.EticketingLocalDatasource
import com.calberio.android.eticketing.datasource.EticketingRemoteDatasource
import com.calberio.android.eticketing.datasource.EvidencesLocalDatasource
import com.calberio.android.eticketing.datasource.EvidencesRemoteDatasource
import com.calberio.android.eticketing.datasource.TicketingProductFilterLocalDatasource
import com.calberio.android.eticketing.repositories.AuthenticationDelegate
import com.calberio.android.eticketing.repositories.DefaultAuthenticationDelegate
import com.calberio.android.eticketing.repositories.DefaultEvidencesDelegate
import com.calberio.android.eticketing.repositories.EvidencesDelegate
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.repositories.TicketingProductFilterRepository
import com.calberio.android.eticketing.request.EvidencesService
import com.calberio.android.eticketing.request.TicketService
import com.calberio.repository.core.util.safeProceed
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val eTicketingRepositoryModule = module {
    single<TicketRepository> {
        // Each get() is resolved by the type of the matching constructor parameter, so the
        // argument order has to follow the constructor and each type must have exactly one
        // unqualified definition.
        TicketRepository(get(), get(), get(), get(), androidContext(), get(), get())
    }

    single<TicketingProductFilterRepository> {
        TicketingProductFilterRepository(get())
    }

    single<AuthenticationDelegate> { DefaultAuthenticationDelegate(androidContext(), get(), get(), get()) }

    single<EvidencesDelegate> { DefaultEvidencesDelegate(get(), get(), get()) }

    single<EticketingRemoteDatasource> {
        EticketingRemoteDatasource(
            get(),
            get(),
            get()
        )
    }

    single<EticketingLocalDatasource> {
        EticketingLocalDatasource(get(), get(), get(), get(), get())
    }

    single<TicketingProductFilterLocalDatasource> {
        TicketingProductFilterLocalDatasource(get())
    }

    single<EvidencesRemoteDatasource> {
        EvidencesRemoteDatasource(
            get(),
            get(),
        )
    }

    single<EvidencesLocalDatasource> {
        EvidencesLocalDatasource()
    }

    // The qualifier keeps this instance apart from any other TicketingDatabase binding, and the
    // DAO definitions below ask for this one by the same name.
    single(named<TicketingDatabase>()) { createDb(androidApplication()) }

    // Each DAO is a singleton taken from the one shared database, so all datasources work through
    // the same Room instance.
    single { getUserDao(get(named<TicketingDatabase>())) }
    single { getContractDao(get(named<TicketingDatabase>())) }
    single { getValidationDao(get(named<TicketingDatabase>())) }
    single { getOfflineValidationDao(get(named<TicketingDatabase>())) }
    single { getProductFilterDao(get(named<TicketingDatabase>())) }
    single { getEticketProfileDao(get(named<TicketingDatabase>())) }

    // The "flipper" interceptor is fetched with getOrNull, so the client is still built when that
    // definition is absent.
    single(named("MTICKET_CLIENT")) {
        createTicketClient(
            get(),
            get(named("deviceId")),
            getOrNull(named("flipper"))
        )
    }

    single<TicketService> {
        // Both services read the same MTicket base URL and client, each building its own Retrofit
        // instance with the same Gson converter.
        val baseUrl = get<BaseUrlString.MTicket>()
        Retrofit.Builder()
            .baseUrl(baseUrl.url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(get<OkHttpClient>(named("MTICKET_CLIENT")))
            .build()
            .create(TicketService::class.java)
    }

    // Uses the same Retrofit setup as TicketService, so both services send the device ID header
    // through the shared client.
    single<EvidencesService> {
        val baseUrl = get<BaseUrlString.MTicket>()
        Retrofit.Builder()
            .baseUrl(baseUrl.url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(get<OkHttpClient>(named("MTICKET_CLIENT")))
            .build()
            .create(EvidencesService::class.java)
    }
}

private fun createDb(app: Application): TicketingDatabase {
    // Room runs the registered migrations one after another from the stored version.
    // fallbackToDestructiveMigration makes Room drop and recreate the tables, losing their data,
    // when no chain of migrations reaches the current version.
    return Room.databaseBuilder(app, TicketingDatabase::class.java, "ticketing.db")
        .fallbackToDestructiveMigration()
        .addMigrations(TicketingDatabase.MIGRATION_32_33)
        .addMigrations(TicketingDatabase.MIGRATION_33_34)
        .addMigrations(TicketingDatabase.MIGRATION_34_35)
        .addMigrations(TicketingDatabase.MIGRATION_35_36)
        .addMigrations(TicketingDatabase.MIGRATION_36_37)
        .addMigrations(TicketingDatabase.MIGRATION_37_38)
        .addMigrations(TicketingDatabase.MIGRATION_38_39)
        .addMigrations(TicketingDatabase.MIGRATION_39_40)
        .addMigrations(TicketingDatabase.MIGRATION_40_41)
        .addMigrations(TicketingDatabase.MIGRATION_41_42)
        .addMigrations(TicketingDatabase.MIGRATION_42_43)
        .addMigrations(TicketingDatabase.MIGRATION_43_44)
        .addMigrations(TicketingDatabase.MIGRATION_44_45)
        .build()
}

private fun getUserDao(db: TicketingDatabase) = db.userDao()
private fun getContractDao(db: TicketingDatabase) = db.contractDao()
private fun getValidationDao(db: TicketingDatabase) = db.validationDao()
private fun getOfflineValidationDao(db: TicketingDatabase) = db.offlineValidationDao()
private fun getProductFilterDao(db: TicketingDatabase) = db.productFilterDao()
private fun getEticketProfileDao(db: TicketingDatabase) = db.eticketProfileDao()

/**
 * newBuilder copies the base client's settings and interceptors, so the result shares its
 * connection pool and dispatcher instead of starting a new one.
 */
private fun createTicketClient(
    client: OkHttpClient,
    deviceId: String,
    flipperInterceptor: Interceptor? = null,
): OkHttpClient {
    // Every request is rebuilt with an X-Device-ID header. addHeader appends, so a header of the
    // same name already on the request stays alongside it.
    val sdkInterceptor = Interceptor { chain ->
        val request: Request = chain.request().newBuilder()
            .addHeader("X-Device-ID", deviceId)
            .build()
        chain.safeProceed(request)
    }
    return client.newBuilder().apply {
        // Added after the interceptors copied from the base client, so the device header is set
        // after those interceptors have run.
        addInterceptor(sdkInterceptor)
        // Move the flipper interceptor, if any, to the end of the chain
        interceptors().removeIf { it == flipperInterceptor }
        // removeIf clears every copy of the flipper interceptor that came from the base client,
        // and it is then added back once at the end of the chain. When it is null, nothing is
        // removed or added.
        flipperInterceptor?.let { addInterceptor(it) }
    }.build()
}

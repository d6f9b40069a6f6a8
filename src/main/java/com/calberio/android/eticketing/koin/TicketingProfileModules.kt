/*
 * Koin wiring of the part of e-ticketing that is in the build: the ticketing web service (on the
 * MTicket address, through the app's client with the device id stamped on each request), its
 * remote datasource and the repository, the shared ticketing state, and the ticketing profile use
 * cases and screens (choose, create, associate, update). The definitions are those of the first
 * commit's ETicketingModule and MticketRepositoryModule, which join in their place once the rest
 * of the feature (Room DAOs, catalogue, validation, evidences) is in the build.
 */
package com.calberio.android.eticketing.koin

import androidx.preference.PreferenceManager
import com.calberio.android.eticketing.datasource.EticketingRemoteDatasource
import com.calberio.android.eticketing.domain.GetDeviceEligibilityStatusUseCase
import com.calberio.android.eticketing.domain.GetOrEnrollEticketUserUseCase
import com.calberio.android.eticketing.domain.GetServiceStatusUseCase
import com.calberio.android.eticketing.domain.GetUserStatusFlowUseCase
import com.calberio.android.eticketing.domain.IsUserConnectedUseCase
import com.calberio.android.eticketing.domain.UnRegisterTicketingUserUseCase
import com.calberio.android.eticketing.domain.profile.AssociateTicketingProfileUseCase
import com.calberio.android.eticketing.domain.profile.ChooseNewProfileUseCase
import com.calberio.android.eticketing.domain.profile.CreateTicketingProfileUseCase
import com.calberio.android.eticketing.domain.profile.GetCurrentTicketingProfileNameUseCase
import com.calberio.android.eticketing.domain.profile.GetTicketingProfileListUseCase
import com.calberio.android.eticketing.domain.profile.UpdateTicketingProfileUseCase
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.request.TicketService
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.android.eticketing.ui.common.TicketingStateDelegateImpl
import com.calberio.android.eticketing.ui.profile.ChooseTicketingProfileViewModel
import com.calberio.android.eticketing.ui.profile.CreateTicketingProfileViewModel
import com.calberio.authentication.domain.profile.GetUserUseCase
import com.calberio.repository.core.util.safeProceed
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.calberio.feature.interop.auth.GetUserUseCase as GetATUserUseCase

val ticketingProfileModules = module {
    // The app's client with an X-Device-ID header added to every request.
    single(named("MTICKET_CLIENT")) {
        val deviceId: String = get(named("deviceId"))
        get<OkHttpClient>().newBuilder()
            .addInterceptor(Interceptor { chain ->
                chain.safeProceed(chain.request().newBuilder().addHeader("X-Device-ID", deviceId).build())
            })
            .build()
    }

    single<TicketService> {
        Retrofit.Builder()
            .baseUrl(get<BaseUrlString.MTicket>().url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(get<OkHttpClient>(named("MTICKET_CLIENT")))
            .build()
            .create(TicketService::class.java)
    }

    single { EticketingRemoteDatasource(get(), get(), androidContext()) }

    single { TicketRepository(get(), get(), PreferenceManager.getDefaultSharedPreferences(androidContext())) }

    single<TicketingStateDelegate> {
        TicketingStateDelegateImpl(
            deviceEligibility = get<GetDeviceEligibilityStatusUseCase>(),
            getUser = get<GetUserUseCase>(),
            getAuthUserFlow = get<GetATUserUseCase>(),
            getEnrolledUserOrRefresh = get<GetOrEnrollEticketUserUseCase>(),
            unRegisterUser = get<UnRegisterTicketingUserUseCase>(),
            getStatus = get<GetServiceStatusUseCase>(),
            isUserConnected = get<IsUserConnectedUseCase>(),
            getTicketingUserStatusFlow = get<GetUserStatusFlowUseCase>(),
        )
    }

    factory { GetDeviceEligibilityStatusUseCase() }
    factory { GetOrEnrollEticketUserUseCase(repository = get<TicketRepository>(), getUserUseCase = get<GetUserUseCase>()) }
    factory { UnRegisterTicketingUserUseCase(repository = get()) }
    factory { GetServiceStatusUseCase(repository = get()) }
    factory { IsUserConnectedUseCase(repository = get()) }
    factory { GetUserStatusFlowUseCase(ticketRepository = get()) }

    factory { GetCurrentTicketingProfileNameUseCase(repository = get()) }
    factory { GetTicketingProfileListUseCase(repository = get(), get()) }
    factory { ChooseNewProfileUseCase(repository = get()) }
    factory { CreateTicketingProfileUseCase(repository = get()) }
    factory { AssociateTicketingProfileUseCase(repository = get()) }
    factory { UpdateTicketingProfileUseCase(repository = get()) }

    viewModel { ChooseTicketingProfileViewModel(get(), get(), get()) }
    viewModel {
        CreateTicketingProfileViewModel(
            createTicketingProfileUseCase = get(),
            associateTicketingProfileUseCase = get(),
            updateTicketingProfileUseCase = get()
        )
    }
}

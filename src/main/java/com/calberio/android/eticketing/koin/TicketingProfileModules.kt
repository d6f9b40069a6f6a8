/*
 * Koin wiring of the part of e-ticketing that is in the build beside the first commit's
 * repository module (eTicketingRepositoryModule): the shared ticketing state, and the ticketing
 * profile use cases and screens (choose, create, associate, update). The definitions are those of the first
 * commit's ETicketingModule and MticketRepositoryModule, which join in their place once the rest
 * of the feature (Room DAOs, catalogue, validation, evidences) is in the build.
 */
package com.calberio.android.eticketing.koin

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
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.android.eticketing.ui.common.TicketingStateDelegateImpl
import com.calberio.android.eticketing.ui.profile.ChooseTicketingProfileViewModel
import com.calberio.android.eticketing.ui.profile.CreateTicketingProfileViewModel
import com.calberio.authentication.domain.profile.GetUserUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import com.calberio.feature.interop.auth.GetUserUseCase as GetATUserUseCase

val ticketingProfileModules = module {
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

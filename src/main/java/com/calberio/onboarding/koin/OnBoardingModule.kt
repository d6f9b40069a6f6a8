/*
 * Tells Koin how to build the onboarding view model from four things: the application, two
 * dependencies resolved from the graph, and a date-writing use case.
 */
package com.calberio.onboarding.koin

import com.calberio.feature.interop.onboarding.WriteOnboardingDoneDateUseCase
import com.calberio.onboarding.ui.OnBoardingViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * OnBoarding koin module
 */
val onBoardingModule = module {

    viewModel {
        OnBoardingViewModel(
            androidApplication(),
            get(),
            get(),
            WriteOnboardingDoneDateUseCase()
        )
    }
}

/*
 * Koin wiring for the launch news screen. The use case is rebuilt on every request, while the
 * repository and the remote data source are singletons shared by all injections.
 */
package com.`is`.android.views.launchnews

import com.`is`.android.data.launchnews.LaunchNewsRemoteDataSource
import com.`is`.android.data.launchnews.LaunchNewsRepository
import com.`is`.android.domain.usecases.GetLaunchNewsUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val launchNewsModule = module {
    viewModel { LaunchNewsViewModel(get(), get()) }
    factory { GetLaunchNewsUseCase(get()) }
    single { LaunchNewsRepository() }
    single { LaunchNewsRemoteDataSource(get(), get()) }
}

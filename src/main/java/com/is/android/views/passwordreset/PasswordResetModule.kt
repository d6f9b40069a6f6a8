/*
 * Declares the Koin bindings for password reset: a new PasswordResetViewModel for each request,
 * plus single shared instances of the remote data source built on InstantUserService, the
 * repository over it, and the reset use case over that.
 */
package com.`is`.android.views.passwordreset

import com.`is`.android.data.authentication.AuthenticationRemoteDataSource
import com.`is`.android.data.authentication.AuthenticationRepository
import com.`is`.android.data.remote.InstantUserService
import com.`is`.android.domain.usecases.PasswordResetUseCase
import org.koin.dsl.module

val updatePasswordModule = module {
    factory {
        PasswordResetViewModel(
            dispatcherProvider = get(),
            displayContacts = get(),
            resetPassword = get()
        )
    }
    single { AuthenticationRemoteDataSource(get<InstantUserService>()) }
    single { AuthenticationRepository(get()) }
    single { PasswordResetUseCase(get()) }
}

/*
 * Registers a Koin factory so each viewModel() lookup gets a PasswordChangedViewModel.
 */
package com.`is`.android.views.passwordreset.passwordchanged

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val passwordChangedModule = module {
    viewModel { PasswordChangedViewModel() }
}

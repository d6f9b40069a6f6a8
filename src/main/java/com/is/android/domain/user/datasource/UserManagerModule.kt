/*
 * The legacy user manager in the program, under IUserManager (what the ride-sharing actions ask
 * to know whether a user is logged in) and under its own type. It is the definition that the
 * app's main module (AppModuleKt, still waiting for its classes) declares; once that module joins
 * the program this one leaves it.
 */
package com.`is`.android.domain.user.datasource

import com.calberio.feature.interop.instantbase.IUserManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.binds
import org.koin.dsl.module

val userManagerModule = module {
    single { UserManager(context = androidContext()) } binds arrayOf(IUserManager::class, UserManager::class)
}

/*
 * Koin bindings for user profile data and the two document use cases, each filling its constructor
 * argument from the same container through get().
 */
package com.`is`.android.views.user

import com.`is`.android.data.user.UserProfileRemoteDataSource
import com.`is`.android.domain.usecases.GetUserDocumentStatusUseCase
import com.`is`.android.domain.usecases.UploadUserDocumentUseCase
import com.`is`.android.views.user.profile.UserProfileRepository
import org.koin.dsl.module

val userModule = module {
	// single keeps one repository instance, so every injection receives the same object, while the
	// factory entries below are rebuilt on each request.
	single { UserProfileRepository() }
	factory { UserProfileRemoteDataSource(get()) }
	factory { GetUserDocumentStatusUseCase(repository = get()) }
	factory { UploadUserDocumentUseCase(repository = get()) }
}

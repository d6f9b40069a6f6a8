/*
 * Registers the authentication feature with Koin: use cases, view models, Keycloak screens and the
 * profile fragment, exposed together through authenticationModules. Most entries are factories, so
 * every lookup builds a new object. Constructor arguments are resolved by type with get() from
 * these modules and from authRepositoryModule. A few interface types from the interop package are
 * bound to implementations here. That lets other features ask for the interface alone. The
 * delegates registered with single are shared by every consumer.
 */
package com.calberio.authentication.koin

import com.calberio.authentication.data.openid.AuthenticationOpenIdActionHandler
import com.calberio.authentication.data.openid.DefaultAuthenticationOpenIdActionHandler
import com.calberio.authentication.domain.config.GetAuthOptionsUseCase
import com.calberio.authentication.domain.keycloak.GetConfigurationUseCase
import com.calberio.authentication.domain.keycloak.GetSettingsUseCase
import com.calberio.authentication.domain.keycloak.PostAuthCodeUseCase
import com.calberio.authentication.domain.login.ListenToUserConnectionUseCase
import com.calberio.authentication.domain.login.LoginUserUseCase
import com.calberio.authentication.domain.login.LoginUserWithSocialUseCase
import com.calberio.authentication.domain.logout.DefaultLogOutUserUseCase
import com.calberio.authentication.domain.logout.PreLogoutAction
import com.calberio.authentication.domain.logout.PreLogoutActionImpl
import com.calberio.authentication.domain.loyalty.CreateExternalUserUseCase
import com.calberio.authentication.domain.loyalty.GetUserLoyaltyPointsUseCase
import com.calberio.authentication.domain.openid.OpenIdLoginUseCase
import com.calberio.authentication.domain.password.ResetPasswordUseCase
import com.calberio.authentication.domain.password.SetNewPasswordUseCase
import com.calberio.authentication.domain.profile.ChangeAddressUseCase
import com.calberio.authentication.domain.profile.GetAddressUseCase
import com.calberio.authentication.domain.profile.ChangeImageUseCase
import com.calberio.authentication.domain.profile.ChangePasswordUseCase
import com.calberio.authentication.domain.profile.ChangePhoneUseCase
import com.calberio.authentication.domain.profile.DeleteAccountUseCase
import com.calberio.authentication.domain.profile.EditPreferencesUseCase
import com.calberio.authentication.domain.profile.EditProfileUseCase
import com.calberio.authentication.domain.profile.GetProfilesUseCase
import com.calberio.authentication.domain.profile.GetRideSharingUserUseCase
import com.calberio.authentication.domain.profile.GetUserDocumentStatusUseCase
import com.calberio.authentication.domain.profile.GetUserFlowUseCase
import com.calberio.authentication.domain.profile.GetUserUseCase
import com.calberio.authentication.domain.profile.UploadUserDocumentUseCase
import com.calberio.authentication.domain.register.ConfirmValidationCodeUseCase
import com.calberio.authentication.domain.register.RegisterCredentialsUseCase
import com.calberio.authentication.domain.register.SendValidationCodeUseCase
import com.calberio.authentication.ui.keycloak.KeycloakAuthViewModel
import com.calberio.authentication.ui.keycloak.KeycloakUserProfileViewModel
import com.calberio.authentication.ui.login.LoginViewModel
import com.calberio.authentication.ui.openid.login.OpenIdLoginViewModel
import com.calberio.authentication.ui.openid.main.OpenIdMainViewModel
import com.calberio.authentication.ui.password.ResetPasswordViewModel
import com.calberio.authentication.ui.password.linkreset.ResetPasswordLinkViewModel
import com.calberio.authentication.ui.profile.DefaultProfileUserDelegate
import com.calberio.authentication.ui.profile.ProfileCardDelegate
import com.calberio.authentication.ui.profile.address.ChangeAddressViewModel
import com.calberio.authentication.ui.profile.display.LoyaltyPointsViewModel
import com.calberio.authentication.ui.profile.display.UserDocumentViewModel
import com.calberio.authentication.ui.profile.display.UserProfileTabFragment
import com.calberio.authentication.ui.profile.display.UserProfileViewModel
import com.calberio.authentication.ui.profile.documents.AddIdentityProofViewModel
import com.calberio.authentication.ui.profile.documents.InputIbanViewModel
import com.calberio.authentication.ui.profile.documents.UserProfileDocumentViewModel
import com.calberio.authentication.ui.profile.edit.EditUserProfileViewModel
import com.calberio.authentication.ui.profile.password.UpdatePasswordViewModel
import com.calberio.authentication.ui.profile.phone.UpdatePhoneViewModel
import com.calberio.authentication.ui.register.DefaultRegistrationFlowDelegate
import com.calberio.authentication.ui.register.RegistrationFlowDelegate
import com.calberio.authentication.ui.register.RegistrationViewModel
import com.calberio.feature.interop.auth.GetAuthenticatedUserUseCase
import com.calberio.feature.interop.auth.ListenToUserConnection
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.feature.interop.auth.UserProfileFragment
import com.calberio.features.R
import com.calberio.model.core.data.configuration.KeycloakProfileMode
import com.calberio.repository.authentication.koin.authRepositoryModule
import com.`is`.android.sharedextensions.hasFeatureFlag

import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Use cases and delegates. Each constructor dependency is resolved by its declared type, so every
 * such type needs exactly one matching definition among the loaded modules.
 */
private val useCase = module {
    factory<GetAuthenticatedUserUseCase> {
        // The fully qualified name is needed because the imported simple name
        // GetAuthenticatedUserUseCase refers to the interop interface. This binds that interface
        // to the login implementation that shares its name.
        com.calberio.authentication.domain.login.GetAuthenticatedUserUseCase(get())
    }

    factory { LoginUserUseCase(get()) }
    factory { OpenIdLoginUseCase(get()) }
    factory { LoginUserWithSocialUseCase(get()) }
    factory { GetUserUseCase(get()) }
    factory { GetRideSharingUserUseCase(get()) }
    // Requests for the interop GetUserUseCase type get a GetUserFlowUseCase. The GetUserUseCase
    // registered just above is a separate definition, resolved under its own type.
    factory<com.calberio.feature.interop.auth.GetUserUseCase> { GetUserFlowUseCase(get()) }
    factory { EditProfileUseCase(get()) }
    factory { EditPreferencesUseCase(get()) }
    factory { ChangePasswordUseCase(get()) }
    factory {
        // The flag is read from resources each time this factory runs. It is passed as a plain
        // boolean, not looked up by the use case.
        ChangeAddressUseCase(
            get(),
            get(),
            androidContext().hasFeatureFlag(R.bool.has_keycloak_authent)
        )
    }
    factory { GetAddressUseCase(get(), get(), androidContext().hasFeatureFlag(R.bool.has_keycloak_authent)) }
    factory { ChangePhoneUseCase(get()) }
    factory { ChangeImageUseCase(get()) }
    // Registered under the interop LogOutUserUseCase type, so callers outside this feature depend
    // only on the interface.
    factory<LogOutUserUseCase> {
        DefaultLogOutUserUseCase(
            get(),
            get()
        )
    }
    factory {
        // Takes the Android context directly in addition to three dependencies resolved by type.
        DeleteAccountUseCase(
            androidContext(),
            get(),
            get(),
            get()
        )
    }
    factory { ResetPasswordUseCase(get()) }
    factory { RegisterCredentialsUseCase(get()) }
    factory { SendValidationCodeUseCase(get()) }
    factory { ConfirmValidationCodeUseCase(get()) }
    factory { SetNewPasswordUseCase(get()) }
    factory { GetUserDocumentStatusUseCase(get()) }
    factory { UploadUserDocumentUseCase(get()) }
    // A factory, so each consumer gets its own PreLogoutActionImpl instance.
    factory<PreLogoutAction> { PreLogoutActionImpl() }
    factory { GetAuthOptionsUseCase(get()) }
    // A single: every view model that injects RegistrationFlowDelegate receives the same object,
    // so anything it holds is seen across the registration screens.
    single<RegistrationFlowDelegate> {
        DefaultRegistrationFlowDelegate()
    }
    // Also a single, so the OpenID screens share one handler instance.
    single<AuthenticationOpenIdActionHandler> {
        DefaultAuthenticationOpenIdActionHandler()
    }
    // One shared instance, resolvable both as DefaultProfileUserDelegate and as
    // ProfileCardDelegate through the bind.
    single { DefaultProfileUserDelegate(get()) } bind ProfileCardDelegate::class
    // getAll collects every definition compatible with ProfileCardDelegate. distinct() drops
    // repeated references to the same instance, so each card delegate is passed once.
    factory { GetProfilesUseCase(getAll<ProfileCardDelegate>().distinct()) }
    factory<ListenToUserConnection> { ListenToUserConnectionUseCase(get()) }
    factory { GetUserLoyaltyPointsUseCase(get()) }
    factory { CreateExternalUserUseCase(get()) }
}

/**
 * View models, built fresh on each lookup. The order of get() calls follows each constructor's
 * parameter list.
 */
private val viewModels = module {
    factory { OpenIdMainViewModel(get(), get()) }

    factory { OpenIdLoginViewModel(get(), get(), get()) }
    // androidApplication() requires the Koin application to have been started with an Android
    // context.
    factory { LoginViewModel(get(), get(), get(), get(), get(), androidApplication()) }

    factory {
        // Receives the same distinct list of profile card delegates as GetProfilesUseCase, in
        // addition to seven dependencies resolved by type.
        UserProfileViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            getAll<ProfileCardDelegate>().distinct(),
            get()
        )
    }

    factory { UserDocumentViewModel(get(), get()) }

    factory { EditUserProfileViewModel(get(), get(), get(), get()) }

    factory { UpdatePasswordViewModel(get(), get()) }
    factory { UpdatePhoneViewModel(get(), get(), get(), get(), get()) }
    factory { ResetPasswordLinkViewModel(get(), get()) }

    factory { ResetPasswordViewModel(get(), get(), get(), get()) }

    factory { ChangeAddressViewModel(get(), get(), get()) }

    factory {
        // Receives the Android context as its first argument, ahead of six injected dependencies.
        RegistrationViewModel(
            androidContext(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    factory { UserProfileDocumentViewModel(get(), get()) }
    factory { InputIbanViewModel(get()) }
    factory { AddIdentityProofViewModel(get(), get()) }
    // The boolean resource is read every time a LoyaltyPointsViewModel is created and passed
    // straight to the constructor.
    factory { LoyaltyPointsViewModel(get(), get(), get(), androidContext().resources.getBoolean(com.`is`.android.R.bool.loyalty_need_external_user)) }
}

/**
 * A getter with no backing field builds a new list on every access. Because of that, it runs after
 * all top-level modules in this file are initialized. An initializer here would run before
 * fragments and keycloakModule, which are declared later, are assigned.
 */
val authenticationModules: List<Module>
    get() = listOf(
        viewModels,
        useCase,
        authRepositoryModule,
        keycloakModule,
        fragments
    )

/**
 * Resolves the interop UserProfileFragment type to a new UserProfileTabFragment per lookup rather
 * than one shared fragment object.
 */
private val fragments = module {
    factory<UserProfileFragment> {
        UserProfileTabFragment()
    }
}

/**
 * Keycloak-specific use cases and view models, loaded as part of authenticationModules.
 */
private val keycloakModule: Module = module {
    factory { GetConfigurationUseCase(get()) }
    factory { GetSettingsUseCase(get()) }
    factory { PostAuthCodeUseCase(get()) }
    factory { KeycloakAuthViewModel(get(), get(), get(), get()) }
    // A parameterized factory: callers must supply a KeycloakProfileMode as the first injection
    // parameter. The remaining three constructor arguments are resolved by type.
    factory { (mode: KeycloakProfileMode) ->
        KeycloakUserProfileViewModel(
            mode,
            get(),
            get(),
            get()
        )
    }
}

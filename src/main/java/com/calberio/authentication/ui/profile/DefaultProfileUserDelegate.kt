/*
 * Supplies the default profile card for a profile screen. It loads the current user and builds a
 * DefaultProfile from the user's email, phone and address. It also registers one adapter delegate
 * that renders that card. The filter and type tie the card to DefaultProfile items. The card's
 * edit action opens either the Keycloak profile editor or the built-in edit screen, depending on a
 * feature flag.
 */
package com.calberio.authentication.ui.profile

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.calberio.authentication.ui.keycloak.KeycloakUserProfileFragment
import com.calberio.authentication.ui.profile.edit.EditUserProfileFragment
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.features.R
import com.calberio.model.authentication.data.profile.DefaultProfile
import com.calberio.model.authentication.data.profile.ProfileCard
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.model.core.data.configuration.KeycloakProfileMode
import com.calberio.sdk.data.commons.NoDataException
import com.`is`.android.sharedextensions.hasFeatureFlag
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.flow.firstOrNull
import kotlin.reflect.KClass

class DefaultProfileUserDelegate(private val user: GetUserUseCase) : ProfileCardDelegate {

    override fun order(): Int = 0

    override suspend fun getAdapterItems(): Result<DefaultProfile> {
        // Only the first value emitted by the user flow is used; an empty flow or a null user
        // yields Result.Error with NoDataException instead of a profile.
        val userInfo = user().firstOrNull() as UserInfo.Default? ?: return Result.Error(
            NoDataException()
        )

        val email = userInfo.email
        val phone = userInfo.phone
        val address = userInfo.address

        val profile = DefaultProfile(email = email, phone = phone, address = address)
        return Result.Success(profile)
    }

    override fun getFilter(item: ProfileCard) = item is DefaultProfile

    override fun getCustomDelegates(fragment: NavigationFragment): List<AdapterDelegate<List<ProfileCard>>> = listOf(
        defaultProfileCardDelegate {
            val context = fragment.context
            // A null context, as when the fragment is detached, does not equal true, so it falls
            // back to EditUserProfileFragment.
            if (context?.hasFeatureFlag(R.bool.has_keycloak_authent) == true) {
                fragment.findNavController().navigate(
                    KeycloakUserProfileFragment.newInstance(KeycloakProfileMode.USER_PROFILE_EDIT)
                )
            } else {
                fragment.findNavController()
                    .navigate(EditUserProfileFragment())
            }
        }
    )

    override val type: KClass<DefaultProfile>
        get() = DefaultProfile::class
}

/*
 * Decides which start-up screen to show next. Each tryShowing method returns a fragment when its
 * feature is enabled and the stored preferences or login state call for that screen, or null so
 * the caller can move on to the next step. The methods share the injected SharedPreferences and
 * the didShowLogin flag. tryShowingAuthenticationScreen sets that flag and tryShowingConfiguration
 * reads it, so authentication must be tried first for the configuration screen to know a login was
 * shown.
 */
package com.`is`.android.views

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.fragment.app.Fragment

import com.calberio.core.R
import com.calberio.features.Authentication
import com.calberio.features.MaasPro
import com.calberio.features.OnBoarding
import com.calberio.features.PrivacyPolicy
import com.calberio.features.getFragmentWithName
import com.calberio.features.hasFeature
import com.calberio.log.Timber
import com.calberio.repository.core.data.token.TokenRepository
import com.`is`.android.views.start.StartFlowHelper
import com.ncapdevi.fragnav.NavigationFragment

import org.koin.java.KoinJavaComponent

open class StartFlowDelegateImpl(private val androidContext: Context, private val preferences: SharedPreferences): StartFlowDelegate {

    /**
     * Set only when the authentication screen is returned, and never reset by this class.
     */
    private var didShowLogin = false

    override suspend fun tryShowingTrackerAcceptanceScreen(): Fragment? {
        val hasPrivacyPolicy = androidContext.hasFeature(PrivacyPolicy)
        // A missing key reads as 0, so a first run counts as never having been asked about
        // trackers.
        val cgvuIsDisplayed = preferences.getLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 0L) != 0L
        // An empty CGVU URL resource turns off the acceptance requirement, whatever the accepted
        // flag holds.
        val acceptCGVU = androidContext.getString(R.string.cgvu_url).isNotEmpty() &&
                !preferences.getBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", false)
        // For example, with the feature present, a nonzero timestamp stored, a non-empty URL and
        // no accepted flag, the check fragment is still returned.
        return if (hasPrivacyPolicy && (!cgvuIsDisplayed || acceptCGVU)) PrivacyPolicy.PrivacyCheckFragment.newInstance() else null
    }

    override fun tryShowingConfiguration(): Fragment? {
        return if (androidContext.hasFeature(MaasPro)) MaasPro.ConfigurationFragment.newInstance(didShowLogin, false) else null
    }

    override fun tryShowingMaasProCode(): NavigationFragment? {
        // Only a missing realm name triggers the company-code screen; any stored value, even an
        // empty one, skips it.
        return if (androidContext.hasFeature(MaasPro) && preferences.getString("pref_realm_name", null) == null) {
            try {
                // The fragment class is loaded by name, so a missing class, a failed construction
                // or a failed cast is logged and turns into null.
                getFragmentWithName("com.calberio.maaspro.ui.CompanyCodeFragment").newInstance() as NavigationFragment
            } catch (e: Exception) {
                Timber.w(e)
                null
            }
        } else null
    }

    override fun tryShowingOnBoarding(): NavigationFragment? {
        val isFirstLaunch = StartFlowHelper.isFirstLaunch(androidContext)
        return if (isFirstLaunch && androidContext.hasFeature(OnBoarding)) {
            try {
                getFragmentWithName("com.calberio.onboarding.ui.OnBoardingFragment").newInstance() as NavigationFragment
            } catch (e: Exception) {
                Timber.w(e)
                null
            }
        } else null
    }

    override suspend fun tryShowingAuthenticationScreen(): NavigationFragment? {
        with(androidContext.resources) {
            // The repository is looked up from Koin on every call rather than injected.
            val tokenRepository = KoinJavaComponent.getKoin().get<TokenRepository>()
            val isLogged = tokenRepository.hasConnectedUser()
            // A connected user always skips authentication, whatever the mandatory-login setting
            // says.
            val hasAuth = !isLogged && androidContext.hasFeature(Authentication)
            val shouldShowAuth = getBoolean(com.`is`.android.R.bool.has_login_mandatory)
            Timber.d("logged : $isLogged")
            Timber.d("hasAuth : $hasAuth")
            Timber.d("shouldShowAuth : $shouldShowAuth")
            return if (hasAuth && shouldShowAuth) {
                // Recorded before returning so that a later configuration screen is created
                // knowing a login was shown.
                didShowLogin = true
                // Instantiated through its no-argument constructor by reflection.
                Authentication.getMainClass(androidContext).java.newInstance() as NavigationFragment
            } else null
        }
    }

    //Default Preferences
    override fun initializeDefaultPreferences() {
        // Writes only when the key is absent, so a value the user has already stored, including
        // false, is kept; commit = true writes synchronously.
        if ( !preferences.contains("pref_display_all_accessibilities") ) {
            preferences.edit(commit = true) {
                putBoolean("pref_display_all_accessibilities", true)
            }
        }
    }
}

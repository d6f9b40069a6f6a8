/*
 * The steps of the app's start flow that depend on features and stored state. Each tryShowing
 * method answers the screen of its step, or null when the step is to be skipped; the main view
 * model asks them in order (tracker acceptance, onboarding, MaaS Pro code, authentication,
 * configuration) and stacks the screens it gets. initializeDefaultPreferences writes the
 * preferences the app expects before anything reads them.
 */
package com.`is`.android.views

import androidx.fragment.app.Fragment
import com.ncapdevi.fragnav.NavigationFragment

interface StartFlowDelegate {
    suspend fun tryShowingTrackerAcceptanceScreen(): Fragment?

    fun tryShowingConfiguration(): Fragment?

    fun tryShowingMaasProCode(): NavigationFragment?

    fun tryShowingOnBoarding(): NavigationFragment?

    suspend fun tryShowingAuthenticationScreen(): NavigationFragment?

    fun initializeDefaultPreferences()
}

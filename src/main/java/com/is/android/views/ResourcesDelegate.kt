/*
 * The main view model's own start steps and start-up fetches, apart from the feature steps of
 * StartFlowDelegate: the device check (a rooted device may be refused), the splash screen shown
 * over the first screen, the favourites step of a first launch, the start-flow-done marker put
 * under the start screens, and the disruption and line fetches made once the network is loaded.
 * Each tryShowing method answers its screen, or null when the step is to be skipped.
 */
package com.`is`.android.views

import android.content.Context
import androidx.fragment.app.Fragment

interface ResourcesDelegate {
    /** False on a rooted device when the app is configured to refuse them. */
    fun isDeviceAllowed(): Boolean

    suspend fun tryShowingFakeSplashScreen(): Fragment?

    suspend fun tryShowingFavorites(): Fragment?

    /** The marker that ends the start flow once it is uncovered. */
    fun markStartFlowDone(): Fragment

    /** Reads the network's disruption boards afresh, so the badges and boards start up to date. */
    suspend fun fetchDisruptionsBody(networkId: Int)

    /** Reads the network's lines and keeps the favourite and avoided lines in step with them. */
    suspend fun fetchLinesBody(context: Context, viewModel: MainActivityViewModel)
}

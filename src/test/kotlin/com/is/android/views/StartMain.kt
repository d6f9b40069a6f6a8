package com.`is`.android.views

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calberio.feature.privacypolicy.ui.PrivacyCheckFragment
import com.ncapdevi.fragnav.ComposeTaps
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The program's start (bin/start): launches the manifest's launcher MainCalbeRio under
 * Robolectric, as the system does at a first launch, and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartMain {

    @Test
    fun launch() {
        deviceOnline()
        val activity = Robolectric.buildActivity(MainCalbeRio::class.java).setup().get()
        ComposeTaps.settle()
        val screen = activity.navController.getCurrentFragment()!!
        val root = activity.window.decorView
        val texts = (viewTexts(root) + ComposeTaps.texts(root)).filter { it.isNotBlank() }
        println("FIRST SCREEN (${screen.javaClass.simpleName}):")
        texts.forEach { println("  $it") }
        // A first launch begins with the tracker consent of the start flow.
        assertTrue(!activity.isStartFlowDone && screen is PrivacyCheckFragment && texts.isNotEmpty())
    }

    /** The device has a validated internet connection, as a phone at launch usually has. */
    private fun deviceOnline() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private fun viewTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE || view.layoutParams?.height == 0 -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/*
 * Opens a screen of another feature by its class name, so that the caller needs no compile-time
 * link to it: the fragment is created by reflection (public no-argument constructor) and pushed
 * on the NavController with the arguments. A feature that is not built into this app is logged
 * and nothing opens; the answer says whether the screen was opened.
 */
package com.calberio.features

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.calberio.log.Timber
import com.ncapdevi.fragnav.NavController

@JvmName("navigateFromController")
fun NavController.navigateToFeatureFragment(destinationFeatureFragment: String, args: Bundle? = null): Boolean =
    navigateToFeatureFragment(this, destinationFeatureFragment, args)

fun navigateToFeatureFragment(navController: NavController, destinationFeatureFragment: String, args: Bundle? = null): Boolean {
    val fragment = runCatching {
        Class.forName(destinationFeatureFragment).getDeclaredConstructor().newInstance() as Fragment
    }.onFailure { Timber.w(Exception("Feature screen $destinationFeatureFragment is not available", it)) }
        .getOrNull() ?: return false
    navController.navigate(fragment, args)
    return true
}

/** The menu's form: the destination class is chosen at click time, from the activity, by a redirector. */
fun NavController.navigateToFeatureFragment(redirector: (Context) -> Class<out Fragment>, args: Bundle? = null): Boolean =
    navigateToFeatureFragment(this, redirector(activity).name, args)

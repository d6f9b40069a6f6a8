/*
 * Opens a screen and waits for the result it posts under requestKey (setFragmentResult): the
 * result's bundle, mapped by resultBuilder, is the answer. With popOnResult the opened screen is
 * closed once it has answered. Waiting ends without an answer (null) if this screen goes away.
 */
package com.calberio.core.util

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun <T> NavigationFragment.getResultFromFragment(
    fragment: Fragment,
    requestKey: String,
    resultBuilder: (Bundle) -> T,
    popOnResult: Boolean = false,
): T? {
    val fragmentManager = parentFragmentManager
    val navController = findNavController()
    return suspendCancellableCoroutine { continuation ->
        fragmentManager.setFragmentResultListener(requestKey, this) { _, bundle ->
            fragmentManager.clearFragmentResultListener(requestKey)
            if (popOnResult && fragment.isAdded) navController.popBack()
            if (continuation.isActive) continuation.resume(resultBuilder(bundle))
        }
        continuation.invokeOnCancellation { fragmentManager.clearFragmentResultListener(requestKey) }
        navController.navigate(fragment)
    }
}

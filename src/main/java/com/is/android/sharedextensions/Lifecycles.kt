/*
 * Offers three deprecated ViewModel lookups, a suspend read of a LiveData's next value, and
 * lifecycle-bound collection of a Flow. The lookups differ only in the owner whose store holds the
 * ViewModel: the activity itself, the fragment, or the fragment's host activity. The LiveData read
 * attaches a temporary observer and completes the coroutine from its callback. Flow collection is
 * launched in the owner's lifecycle scope and only runs while the lifecycle is at or above a
 * chosen state.
 */
package com.`is`.android.sharedextensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlin.coroutines.resume
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@Deprecated(
    message = "Use Koin and by viewModel { parametersOf(...) } instead",
    replaceWith = ReplaceWith("by viewModel { parametersOf() }")
)
inline fun <reified VM : ViewModel> FragmentActivity.viewModelProvider(factory: ViewModelProvider.Factory? = null): VM {
    // With no factory the owner's default factory is used; either way the get returns the instance
    // already stored for this owner if one exists, so the factory only matters on first creation.
    val provider = when (factory) {
        null -> ViewModelProvider(this)
        else -> ViewModelProvider(this, factory)
    }
    return provider[VM::class.java]
}

@Deprecated(
    message = "Use Koin and by viewModel { parametersOf(...) } instead",
    replaceWith = ReplaceWith("by viewModel { parametersOf() }")
)
inline fun <reified VM : ViewModel> Fragment.viewModelProvider(factory: ViewModelProvider.Factory? = null): VM {
    val provider = when (factory) {
        null -> ViewModelProvider(this)
        else -> ViewModelProvider(this, factory)
    }
    return provider[VM::class.java]
}

@Deprecated(
    message = "Use Koin and by sharedViewModel() / sharedViewModel { parametersOf(...) } instead",
    replaceWith = ReplaceWith("by sharedViewModel")
)
inline fun <reified VM : ViewModel> Fragment.activityViewModelProvider(factory: ViewModelProvider.Factory? = null): VM {

    val provider = when (factory) {
        // requireActivity throws if the fragment is not attached; scoping to the activity lets
        // sibling fragments receive the same instance.
        null -> ViewModelProvider(requireActivity())
        else -> ViewModelProvider(requireActivity(), factory)
    }
    return provider[VM::class.java]
}

/**
 * Suspends until a value passes changedCondition; observeForever delivers an already-set value at
 * once, so a matching current value resumes immediately, and with no matching value it stays
 * suspended.
 */
suspend fun <T> LiveData<T>.getNextValue(changedCondition: (T) -> Boolean = { true }): T =
    suspendCancellableCoroutine { cont ->
        val observer = object : Observer<T> {
            override fun onChanged(it: T) {
                if (changedCondition(it)) {
                    // Removing before resuming keeps resume to a single call, since a later
                    // emission would otherwise resume the continuation a second time and throw.
                    removeObserver(this)
                    cont.resume(it)
                }
            }
        }
        // No lifecycle owner is involved, so the removal in onChanged or on cancellation detaches
        // this observer.
        observeForever(observer)
        cont.invokeOnCancellation {
            Handler(Looper.getMainLooper()).post { removeObserver(observer) }
        }
    }


fun <T> Flow<T>.launchAndCollectIn(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    action: suspend CoroutineScope.(T) -> Unit
) = owner.lifecycleScope.launch {
    // Collects only while the owner's lifecycle is at least minActiveState
    owner.repeatOnLifecycle(minActiveState) {
        // The qualified receiver is needed because this here is the coroutine scope; collection is
        // cancelled when the lifecycle drops below minActiveState and restarts from scratch when
        // it returns.
        this@launchAndCollectIn.collect { action(this, it) }
    }
}

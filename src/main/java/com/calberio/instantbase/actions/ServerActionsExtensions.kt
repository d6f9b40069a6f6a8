/*
 * Turns a click on a server-defined Action into work. The fragment entry point packs the
 * fragment's navigation, bottom-sheet, permission and QR-scan controllers into a NavigationBundle
 * and passes it to the bundle entry point. That entry point launches a coroutine in the bundle's
 * lifecycle scope, may show a leave-app toast and wait, and then calls processClick. processClick
 * uses the lazily resolved ServerActionRepository to start the action and then to tag it, always
 * in that order.
 */
package com.calberio.instantbase.actions

import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.calberio.core.data.actions.MixPanelViewContext
import com.calberio.core.R
import com.calberio.core.util.location.RegisterLocationPermission
import com.calberio.model.core.data.action.Action
import com.calberio.sdktagmanager.tags.BaseTag
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * If the fragment does not implement RegisterLocationPermission or RegisterMaasQrCodeScan, the
 * safe casts pass null for that controller. requireActivity and requireContext throw when the
 * fragment is detached, so call this only while it is attached.
 */
fun Action.onClickEventFromType(
    fragment: NavigationFragment,
    context: MixPanelViewContext,
    callContext: String? = null,
    metadata: List<BaseTag> ?= null,
    loader: MutableLiveData<Boolean>? = null,
    successBlock: (suspend () -> Unit)? = null
) {
    onClickEventFromType(
        NavigationBundle(
            lifecycleCoroutineScope = fragment.lifecycleScope,
            navController = fragment.findNavController(),
            bottomSheetFlowController = fragment.findBottomSheetFlowController(),
            activity = fragment.requireActivity(),
            context = fragment.requireContext(),
            locationPermissionController = fragment as? RegisterLocationPermission,
            scanQRCodeController = fragment as? RegisterMaasQrCodeScan,
            fragment = fragment
        ),
        context,
        callContext,
        metadata,
        loader,
        successBlock
    )
}

fun Action.onClickEventFromType(
    navigation: NavigationBundle,
    context: MixPanelViewContext,
    callContext: String? = null,
    metadata: List<BaseTag> ?= null,
    loader: MutableLiveData<Boolean>? = null,
    successBlock: (suspend () -> Unit)? = null
) {
    // The wait and the processing both run in this lifecycle scope, so if the scope is cancelled
    // during the three-second delay, the action is never started or tagged.
    navigation.lifecycleCoroutineScope.launch {

        // Warn the user before an action that leaves the app, then give the toast time to be read
        if (willLeaveApp && navigation.context.resources.getBoolean(R.bool.display_alert_when_action_will_leave_app)) {
            // The leave-app message is formatted with the app's own name as its argument.
            val toast = Toast.makeText(navigation.context, navigation.context.getString(R.string.action_alert_will_leave_app_message, navigation.context.getString(R.string.app_name)), Toast.LENGTH_SHORT)
            toast.show()
            delay(3000)
        }

        processClick(
            navigation = navigation,
            lifecycleCoroutineScope = navigation.lifecycleCoroutineScope,
            navigationPath = context,
            callContext = callContext,
            metadata = metadata,
            loadingComponent = loader,
            successBlock = successBlock
        )
    }
}

/**
 * Koin stays untouched until a click reads repository.value, which resolves the repository of the
 * Koin running then (definitions loaded again, as a switch of server does, reach the next click).
 * Koin must therefore be started before any action is clicked.
 */
private val repository: Lazy<ServerActionRepository>
    get() = KoinJavaComponent.getKoin().inject<ServerActionRepository>()

/**
 * Builds the same bundle as the public fragment overload. It passes the caller's scope on
 * separately, so startAction may run in a scope other than the bundle's own lifecycle scope.
 */
private fun Action.processClick(
    fragment: NavigationFragment,
    lifecycleCoroutineScope: CoroutineScope,
    navigationPath: MixPanelViewContext,
    callContext: String? = null,
    metadata: List<BaseTag> ?= null,
    loadingComponent: MutableLiveData<Boolean>? = null,
    successBlock: (suspend () -> Unit)? = null
) {
    processClick(
        NavigationBundle(
            lifecycleCoroutineScope = fragment.lifecycleScope,
            navController = fragment.findNavController(),
            bottomSheetFlowController = fragment.findBottomSheetFlowController(),
            activity = fragment.requireActivity(),
            context = fragment.requireContext(),
            locationPermissionController = fragment as? RegisterLocationPermission,
            scanQRCodeController = fragment as? RegisterMaasQrCodeScan,
            fragment = fragment
        ),
        lifecycleCoroutineScope,
        navigationPath,
        callContext,
        metadata,
        loadingComponent,
        successBlock
    )
}

private fun Action.processClick(
    navigation: NavigationBundle,
    lifecycleCoroutineScope: CoroutineScope,
    navigationPath: MixPanelViewContext,
    callContext: String? = null,
    metadata: List<BaseTag> ?= null,
    loadingComponent: MutableLiveData<Boolean>? = null,
    successBlock: (suspend () -> Unit)? = null
) {
    // callContext, the loader and the success callback go only to startAction, and metadata goes
    // only to tagAction. The tagging runs as soon as startAction returns.
    repository.value
        .startAction(
            action = this,
            coroutineScope = lifecycleCoroutineScope,
            navigation = navigation,
            callContext = callContext,
            loader = loadingComponent,
            successBlock = successBlock
        )

    repository.value
        .tagAction(
            action = this,
            context = navigationPath,
            metadata = metadata
        )
}

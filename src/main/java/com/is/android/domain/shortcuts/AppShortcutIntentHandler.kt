/*
 * Runs an app action carried in an intent's URI query. The query holds an "action_type" class name
 * and the action as JSON. attemptHandle reports whether the type names a known Action subclass
 * and, only then, calls handle. handle re-reads the query, deserializes the action into that
 * subclass, and records the shortcut use. It then starts the action through the server action
 * repository, with a navigation bundle built from the caller's controllers and the source tag
 * "SHORTCUT".
 */
package com.`is`.android.domain.shortcuts

import android.content.Intent
import android.net.Uri

import androidx.core.content.pm.ShortcutManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calberio.core.util.location.RegisterLocationPermission
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.RegisterMaasQrCodeScan
import com.calberio.instantbase.actions.ServerActionRepository
import com.calberio.log.Timber
import com.calberio.model.core.data.action.Action
import com.calberio.navigation.bottomsheet.BottomSheetFlowListener
import com.ncapdevi.fragnav.NavController

import kotlinx.coroutines.CoroutineScope

class AppShortcutIntentHandler(
    private val gson: Gson,
    private val serverActionRepository: ServerActionRepository
) {
    /**
     * Flattens the sealed hierarchy one level. A sealed direct subclass contributes its own direct
     * subclasses instead of itself, and deeper sealed levels are kept as they are. The list is
     * computed once, on first use.
     */
    private val allSubclasses by lazy {
        Action::class.sealedSubclasses.map { subclass ->
            if (subclass.isSealed) subclass.sealedSubclasses else listOf(subclass)
        }.flatten()
    }

    fun attemptHandle(
        intent: Intent,
        scope: CoroutineScope,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        navController: NavController,
        bottomSheetController: BottomSheetFlowListener,
        activity: FragmentActivity,
        locationPermission: RegisterLocationPermission?,
        qrCodeScan: RegisterMaasQrCodeScan?,
        fragment: Fragment?
    ): Boolean {
        val data = intent.data ?: return false
        val actionType = data.getQueryParameter("action_type") ?: return false
        // Matching is by exact simple class name, and classes without a simple name are skipped.
        // The result is true even when handle later returns early because the "action" parameter
        // is absent.
        val typeExists = allSubclasses.mapNotNull { it.simpleName }.contains(actionType)
        if (typeExists) {
            handle(data, scope, lifecycleCoroutineScope, navController, bottomSheetController, activity, locationPermission, qrCodeScan, fragment)
        }
        return typeExists
    }

    private fun handle(
        uri: Uri,
        scope: CoroutineScope,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        navController: NavController,
        bottomSheetController: BottomSheetFlowListener,
        activity: FragmentActivity,
        registerLocationPermission: RegisterLocationPermission?,
        registerMaasQrCodeScan: RegisterMaasQrCodeScan?,
        fragment: Fragment?
    ) {
        val action = uri.getQueryParameter("action") ?: return
        val actionType = uri.getQueryParameter("action_type") ?: return
        val subclass = allSubclasses
            .find { it.simpleName == actionType } ?: return
        // Parsing against the concrete subclass type fills its specific fields. Gson throws on
        // malformed JSON, and that exception propagates out of attemptHandle.
        val parsedAction: Action = gson.fromJson(action, TypeToken.get(subclass.java).type)
        Timber.i("Running action $parsedAction")
        // The action type is also the shortcut id that AppShortcutUpdater assigns, so usage is
        // reported against the matching shortcut.
        ShortcutManagerCompat.reportShortcutUsed(activity, actionType)
        // The activity fills two slots of the bundle, and the two trailing arguments are always
        // null here.
        serverActionRepository.startAction(
            parsedAction,
            scope,
            NavigationBundle(lifecycleCoroutineScope, navController, bottomSheetController, activity, activity, registerLocationPermission, registerMaasQrCodeScan, fragment),
            "SHORTCUT",
            null,
            null
        )
    }

}

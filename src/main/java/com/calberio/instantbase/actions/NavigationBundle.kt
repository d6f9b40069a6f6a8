/*
 * Carries everything a server action handler needs to act on the screen that triggered it: the
 * lifecycle scope to launch in, the fragment navigation and bottom-sheet controllers, the activity
 * and context, and the optional location-permission and MaaS QR-scan controllers of the screen.
 * Screens build it from a NavigationFragment; app shortcuts build it from the activity.
 */
package com.calberio.instantbase.actions

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.calberio.core.util.location.RegisterLocationPermission
import com.calberio.features.Maas
import com.calberio.features.navigateToFeatureFragment
import com.calberio.maps.model.LatLng
import com.calberio.navigation.bottomsheet.BottomSheetFlowListener
import com.ncapdevi.fragnav.NavController

class NavigationBundle(
    val lifecycleCoroutineScope: LifecycleCoroutineScope,
    val navController: NavController,
    val bottomSheetFlowController: BottomSheetFlowListener,
    val activity: FragmentActivity,
    val context: Context,
    val locationPermissionController: RegisterLocationPermission?,
    val scanQRCodeController: RegisterMaasQrCodeScan?,
    val fragment: Fragment?
) {
    /** The bottom-sheet flow of the screen, under the name the handlers use. */
    val bottomSheetController: BottomSheetFlowListener
        get() = bottomSheetFlowController

    /** The screen's location-permission controller, null when the screen cannot ask for it. */
    val locationPermission: RegisterLocationPermission?
        get() = locationPermissionController

    /**
     * Goes on with a QR-code unlock once the user's position is known: the screen's own QR scanner
     * when it registered one, otherwise the MaaS QR-code operators screen, given the position.
     */
    fun navigate(position: LatLng) {
        scanQRCodeController?.let {
            it.scanMaasQrCode(position)
            return
        }
        navController.navigateToFeatureFragment(
            Maas.QR_CODE_OPERATORS_FRAGMENT,
            androidx.core.os.bundleOf(
                "latitude" to position.latitude,
                "longitude" to position.longitude
            )
        )
    }
}

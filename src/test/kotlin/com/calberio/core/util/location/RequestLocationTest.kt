package com.calberio.core.util.location

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import android.content.DialogInterface
import com.ncapdevi.fragnav.NavHostTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * checkLocationPermission: asks once, and once Android will not ask any more, offers the app
 * settings (ASK_PERMISSION) or tells the caller (DEFAULT); a granted permission asks nothing.
 */
@RunWith(RobolectricTestRunner::class)
class RequestLocationTest {

    private class Recorder<I> : ActivityResultLauncher<I>() {
        val launched = mutableListOf<I>()
        override fun launch(input: I, options: ActivityOptionsCompat?) { launched += input }
        override fun unregister() {}
        override val contract: ActivityResultContract<I, *> get() = error("not used")
    }

    @Test
    fun askOnceThenOfferTheSettingsOrGiveUp() {
        val activity = Robolectric.buildActivity(NavHostTestActivity::class.java).setup().get()
        val ask = Recorder<Array<String>>()
        val settings = Recorder<Intent>()
        val request = RequestLocation(
            locationPermissionResultLauncher = ask, settingsPermissionResultLauncher = settings,
            permissionBehavior = PermissionBehavior.ASK_PERMISSION
        )
        var denied = 0

        // first time: Android's question is put
        assertFalse(activity.checkLocationPermission(request) { denied++ })
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), ask.launched.single().toList())

        // refused for good (Android gives no rationale any more): the app settings are offered
        assertFalse(activity.checkLocationPermission(request) { denied++ })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.launched.single().action)
        assertEquals(1, ask.launched.size)

        // the default behaviour does not insist: the caller is told
        assertFalse(activity.checkLocationPermission(request.copy(permissionBehavior = PermissionBehavior.DEFAULT)) { denied++ })
        assertEquals(1, denied)

        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        assertTrue(activity.checkLocationPermission(request) { denied++ })
        assertEquals(1, ask.launched.size)
    }
}

package com.calberio.core.util.location

import android.Manifest
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A screen asking for the location: the system prompt first, then nothing more once granted. */
@RunWith(RobolectricTestRunner::class)
class LocationPermissionsTest {

    @Test
    fun aMissingPermissionIsAskedOfTheSystemAndAGrantedOneIsNot() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val asked = mutableListOf<List<String>>()
        val prompt = object : ActivityResultLauncher<Array<String>>() {
            override fun launch(input: Array<String>, options: ActivityOptionsCompat?) {
                asked += input.toList()
            }
            override fun unregister() = Unit
            override val contract: ActivityResultContract<Array<String>, *> = ActivityResultContracts.RequestMultiplePermissions()
        }
        val request = RequestLocation(locationPermissionResultLauncher = prompt, permissionBehavior = PermissionBehavior.ASK_PERMISSION)
        var denied = false

        assertFalse(activity.checkLocationPermission(request) { denied = true })
        assertEquals(listOf(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)), asked)

        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        assertTrue(activity.checkLocationPermission(request) { denied = true })
        assertEquals(1, asked.size)
        assertFalse(denied)
    }
}

/*
 * Checks the app's wrappers around Play services. GoogleTask.wrap passes a task's result through
 * the given function. It hands failures to listeners as the app's ApiException or
 * ResolvableApiException, and other exceptions unchanged. GoogleApiAvailability must report the
 * same code and user-resolvability as Google's own class. Koin is stopped after each test.
 */
package com.calberio.commonservices

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calberio.commonservices.google.GoogleApiAvailability
import com.calberio.commonservices.google.GoogleTask
import com.google.android.gms.tasks.TaskCompletionSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Play services tasks and availability as the app's own types. */
@RunWith(RobolectricTestRunner::class)
class PlayServicesAdaptersTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun tasksMapResultsAndConvertFailures() {
        val lines = TaskCompletionSource<List<String>>()
        val counted = mutableListOf<Int>()
        // The mapping takes the list's size, so listOf("A", "B", "T1") must arrive as 3, the only
        // value expected in counted.
        GoogleTask.wrap(lines.task) { it.size }.addOnSuccessListener { counted += it }
        lines.setResult(listOf("A", "B", "T1"))

        val failures = mutableListOf<Exception?>()
        val geofence = TaskCompletionSource<Void?>()
        // The complete listener collects it.exception. Status 1001 must come through as the app's
        // ApiException, not its resolvable subtype, keeping code 1001.
        GoogleTask.wrap(geofence.task) { it }.addOnCompleteListener { failures += it.exception }
        geofence.setException(com.google.android.gms.common.api.ApiException(com.google.android.gms.common.api.Status(1001)))

        val settings = TaskCompletionSource<Void?>()
        // The converted exception must carry this same PendingIntent as its resolution.
        val resolution = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        GoogleTask.wrap(settings.task) { it }.addOnFailureListener { failures += it }
        settings.setException(com.google.android.gms.common.api.ResolvableApiException(com.google.android.gms.common.api.Status(6, null, resolution)))

        val other = TaskCompletionSource<Void?>()
        GoogleTask.wrap(other.task) { it }.addOnFailureListener { failures += it }
        // A non-API exception, expected at index 2 unchanged.
        other.setException(IllegalStateException("no network"))
        // Task listeners run on the main looper, so nothing is collected until it is idled. They
        // then run in the order they were posted, which the indexes below rely on.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(3), counted)
        assertTrue(failures[0] is ApiException && failures[0] !is ResolvableApiException)
        assertEquals(1001, (failures[0] as ApiException).statusCode)
        assertEquals(resolution, (failures[1] as ResolvableApiException).resolution)
        assertTrue(failures[2] is IllegalStateException)
    }

    @Test
    fun servicesAreReportedMissingOnADeviceWithoutThem() {
        // Comparing with Google's own result checks that the app passes the device's code through;
        // on this device it must not be SUCCESS.
        val availability = GoogleApiAvailability()
        val result = availability.areServicesAvailable(app)
        val googleCode = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app)
        assertEquals(googleCode, result.code)
        assertTrue(result != ConnectionResult.SUCCESS)
        assertEquals(
            com.google.android.gms.common.GoogleApiAvailability.getInstance().isUserResolvableError(googleCode),
            availability.isUserResolvableError(result),
        )
    }
}

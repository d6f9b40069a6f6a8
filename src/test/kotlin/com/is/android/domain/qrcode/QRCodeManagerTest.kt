/*
 * Each scenario drives QRCodeManager against a local StubServer. The server's address is written
 * to the default preferences before Contents.init and the web services read it, and a Koin
 * override swaps the next-departures navigation for a recorder. The manager answers
 * asynchronously, so after each scan the test polls. Each round sleeps and idles the main looper
 * so posted results run, until the recorder, the shadow activity's started intents or the latest
 * toast shows the outcome. The error case closes the server and rebuilds the application's
 * services so the next call fails.
 */
package com.`is`.android.domain.qrcode

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.maps.model.LatLng
import com.calberio.repository.StubServer
import com.`is`.android.Contents
import com.`is`.android.views.base.BaseContentWebViewActivity
import com.ncapdevi.fragnav.NavController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.calberio.features.InstantBase.BaseContentWebView

/**
 * A scanned QR code resolved by the core service (the stub backend): a stop point's code opens its
 * next departures, a web address opens the app's web view, and a failed call shows the error message.
 */
@RunWith(RobolectricTestRunner::class)
class QRCodeManagerTest {

    private val server = StubServer()

    @After
    fun tearDown() = server.close()

    /**
     * Records the next-departures screen asked for (the bare activity here has no navigation of
     * the app's); a scan takes no other way in.
     */
    private class Opened : INextDeparturesNavigationHelper {
        // Written by the navigation callback and read by the polling loop on the test thread;
        // @Volatile makes the write visible there.
        @Volatile var stopPointId: String? = null
        override fun launchFromQRCode(activity: FragmentActivity, stopPoint: StopPoint?, stopAreaId: String?, fromQrCode: Boolean?) {
            stopPointId = stopPoint?.id
        }
        // These and the entries below all throw, so a scan that took any route but
        // launchFromQRCode would fail the test.
        override fun launchWithStopArea(activity: FragmentActivity, navController: NavController, line: Line?, stopAreaId: String?, stopAreaName: String?, stopAreaLat: Double?, stopAreaLon: Double?) = error("not from a scan")
        override fun launchWithStopPoint(activity: FragmentActivity, navController: NavController, line: Line?, stopPoint: StopPoint?, direction: String?, directionDisplay: String?, walkFrom: LatLng?, walkTo: LatLng?) = error("not from a scan")
        override fun launchWithStopPointAndDirections(activity: FragmentActivity, navController: NavController, line: Line, stopPoint: StopPoint, scheduleDirectionList: List<ScheduleDirection>, currentScheduleDirection: ScheduleDirection) = error("not from a scan")
        override fun launchWithFromTo(activity: FragmentActivity, navController: NavController, line: Line?, stopAreaId: String?, stopAreaName: String?, stopAreaLat: Double?, stopAreaLon: Double?, stopHasElevator: Boolean?, toStopAreaId: String?, toStopAreaName: String?, walkFrom: LatLng?, walkTo: LatLng?) = error("not from a scan")
    }

    @Test
    fun aScannedStopPointOpensItsDeparturesAndAWebAddressItsPage() {
        val context = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the stub's address is stored before Contents.init and
        // the activity are built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        val opened = Opened()
        // Rebinds the navigation helper so QRCodeManager resolves this recorder instead of the
        // app's own.
        loadKoinModules(module { single<INextDeparturesNavigationHelper> { opened } })
        Contents.init()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        QRCodeManager(activity).getQRCodeAction("SP:SA03:A:O")
        // Up to 50 rounds of 100 ms, about 5 seconds, each idling the main looper so a result
        // posted to it is delivered.
        for (i in 1..50) if (opened.stopPointId != null) break else { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("SP:SA03:A:O", opened.stopPointId)

        QRCodeManager(activity).getQRCodeAction("https://valmont.example/travaux")
        // nextStartedActivity removes the intent it returns, so it is read again on each round
        // until one appears.
        var started = shadowOf(activity).nextStartedActivity
        for (i in 1..50) if (started != null) break else { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); started = shadowOf(activity).nextStartedActivity }
        assertEquals(BaseContentWebViewActivity::class.java.name, started.component?.className)
        assertEquals("https://valmont.example/travaux", started.getStringExtra(BaseContentWebView.INTENT_URL))

        // The service out of reach: the scan shows its error message.
        server.close()
        context.onCreate()  // the web services made again, on the stopped server's address
        Contents.init()
        // The same stop point code as in the first scan; only the unreachable server changes the
        // outcome to the error toast.
        QRCodeManager(activity).getQRCodeAction("SP:SA03:A:O")
        for (i in 1..50) if (ShadowToast.getTextOfLatestToast() != null) break else { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("This QR code could not be read. Please try again.", ShadowToast.getTextOfLatestToast())
    }
}

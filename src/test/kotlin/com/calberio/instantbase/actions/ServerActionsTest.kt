/*
 * Starts server actions through the ServerActionRepository taken from Koin, each with a
 * NavigationBundle built around a NavHostTestActivity, and checks what the user would see: a
 * started browser intent or a dialog and its text. Before each test, setUp stores the stub
 * server's URL under PREF_SERVER_ADDRESS. It then loads a Koin module that supplies a fixed
 * AppNetworkManager and an OkHttpClient that sends basic-auth credentials with every request.
 * tearDown unloads that module and closes the stub. The main looper is paused, so answers that
 * arrive on background threads only reach the UI when the until helper runs the looper. For that
 * reason every wait for a dialog goes through it.
 */
package com.calberio.instantbase.actions

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.calberio.core.feature.maas.MaasRepository
import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.navigation.bottomsheet.ActivityBottomSheetFlowController
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.repository.StubServer
import androidx.preference.PreferenceManager
import com.ncapdevi.fragnav.NavHostTestActivity
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Server actions (a web page, a booking's cancel, a ride share's booking) run through the program's ServerActionRepository (the Application's
 * action modules: every handler of every family), on a screen hosted by a NavController, against a
 * stub backend of its own (StubServer, fresh state on a free port) as the data set's user.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ServerActionsTest {

    /**
     * Built anew in setUp for each test; navigation() and the assertions read it, so nothing may
     * touch it before setUp runs.
     */
    private lateinit var activity: NavHostTestActivity
    /**
     * A fixed network with id 1, its position (45.76, 4.84) inside its bounds (45.70–45.82,
     * 4.78–4.90), and one brand keyed "AUTOVAL". The cancel test looks that brand up to activate
     * the provider before booking.
     */
    private val network = object : AppNetworkManager {
        override var network = AppNetwork(
            id = 1,
            position = LatLng(45.76, 4.84),
            bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)),
            brands = mapOf("AUTOVAL" to AppNetwork.Operator(id = "AUTOVAL", name = "AutoVal Partage"))
        )
    }
    /**
     * Loaded in setUp and unloaded in tearDown, so one test's definitions do not stay in the
     * global Koin context for the next.
     */
    private val backend = module {
        single<AppNetworkManager> { network }
        // the user's session: the stub backend knows the data set's user by its login
        single {
            // The interceptor rebuilds each request with the same Authorization header, so every
            // call made through this client reaches the stub as the same user.
            OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                    .header("Authorization", Credentials.basic("alex.martin@valmont.example", "valmont2025")).build())
            }.build()
        }
    }

    // in the evening, when the car-sharing stations have cars free
    private val server = StubServer(mapOf("STUB_CLOCK" to "21:00"))

    /**
     * commit() writes synchronously, so the server address is already stored before the module is
     * loaded and before the activity starts.
     */
    @Before
    fun setUp() {
        PreferenceManager.getDefaultSharedPreferences(androidx.test.core.app.ApplicationProvider.getApplicationContext())
            .edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        loadKoinModules(backend)
        // setup() takes the activity through create, start and resume, so its NavController and
        // current fragment exist when navigation() reads them.
        activity = Robolectric.buildActivity(NavHostTestActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        unloadKoinModules(backend)
        server.close()
    }

    /**
     * Built anew on each startAction call, so it carries the fragment that is current at that
     * moment, together with the activity's lifecycleScope and a bottom-sheet flow controller bound
     * to the activity.
     */
    private fun navigation() = NavigationBundle(
        activity.lifecycleScope, activity.navController, ActivityBottomSheetFlowController(activity),
        activity, activity, null, null, activity.navController.getCurrentFragment()
    )

    /**
     * Read from the global Koin context on each access instead of at construction. Field
     * initializers run before setUp has loaded the test module.
     */
    private val actions: ServerActionRepository get() = GlobalContext.get().get()

    /** The stub's answers come on background threads: runs the main looper's tasks until [done] holds. */
    private fun until(done: () -> Boolean) = MenuTestApp.until { ShadowLooper.idleMainLooper(); done() }

    /** The latest dialog shows, titled [title]. */
    private fun titled(title: Int) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(com.calberio.design.R.id.title)?.text?.toString() == activity.getString(title)

    /**
     * Throws if no dialog was created or the latest one is not an AlertDialog. Callers first wait
     * until a dialog shows.
     */
    private fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun openAWebPageAndIgnoreAnActionWithoutHandler() {
        actions.startAction(
            Action.Core.WebExternalDisplay(Action.Type.PRIMARY, true, Action.Label("OPEN_WEBSITE"), "https://veloval.example/aide", null, "VELOVAL"),
            activity.lifecycleScope, navigation()
        )
        // Reading nextStartedActivity removes the intent from the shadow's queue, so the later
        // null check concerns only what the second action started.
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://veloval.example/aide", browser.dataString)

        // an action no handler takes (choosing schedules) does nothing
        actions.startAction(Action.Core.SelectSchedules(Action.Type.SECONDARY, true, Action.Label("OPEN_TIME_SHEETS")), activity.lifecycleScope, navigation())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun cancelABookingAfterConfirmingAndFailOnAnUnknownOne() {
        val maas: MaasRepository = GlobalContext.get().get()
        // The repository calls are suspending and are run blocking on the test thread. The cast to
        // Result.Success fails the test at once if the booking is refused.
        val bookingId = runBlocking {
            maas.activateProvider(network.network.brands.getValue("AUTOVAL"))
            (maas.bookCar("CS1-V1", "CS1", "AUTOVAL", "TEST") as Result.Success).data
        }
        actions.startAction(Action.Maas.CancelBooking(Action.Type.PRIMARY, true, Action.Label("CANCEL_BOOKING"), "AUTOVAL", bookingId), activity.lifecycleScope, navigation())
        // The cancel action first asks for confirmation; nothing reaches the backend until its
        // positive button is clicked.
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { titled(com.calberio.core.R.string.maas_cancel_booking_success_title) }
        // Kept so the wait for the next action's dialog can tell a new dialog from this one.
        val cancelled = latestDialog()
        assertEquals(activity.getString(com.calberio.core.R.string.maas_cancel_booking_success_title),
            cancelled.findViewById<TextView>(com.calberio.design.R.id.title)?.text.toString())
        // the backend has it cancelled: cancelling it again is refused (409)
        assertEquals(409, runBlocking { runCatching { maas.cancelBooking("AUTOVAL", bookingId) } }.exceptionOrNull()?.let { Result.error(it).code })

        // a booking the service does not know ends on the cancel error alert
        actions.startAction(Action.Maas.CancelBooking(Action.Type.PRIMARY, true, Action.Label("CANCEL_BOOKING"), "AUTOVAL", "BK-UNKNOWN"), activity.lifecycleScope, navigation())
        // getLatestDialog would still return the success dialog if it were showing. Requiring a
        // different instance makes the wait end only on the new confirmation.
        until { ShadowDialog.getLatestDialog().let { it != null && it !== cancelled && it.isShowing } }
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { titled(com.calberio.core.R.string.maas_cancel_booking_error_title) }
        assertEquals(activity.getString(com.calberio.core.R.string.maas_cancel_booking_error_title),
            latestDialog().findViewById<TextView>(com.calberio.design.R.id.title)?.text.toString())
    }

    @Test
    fun bookingARideShareAsksALoggedOutUserToLogIn() {
        // no user token is stored: the user manager answers logged out
        actions.startAction(
            Action.RideSharing.BookTrip(Action.Type.PRIMARY, true, Action.Label("book_ridesharing_trip"), "SA01|SA05", "COVOIVAL", "AD-1"),
            activity.lifecycleScope, navigation()
        )
        // This alert carries its text in the platform's message view, not in the design title view
        // that the other dialogs use.
        until {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)
                ?.text?.toString() == activity.getString(com.calberio.core.R.string.must_be_logged)
        }

        val login = latestDialog()
        assertEquals(activity.getString(com.calberio.core.R.string.must_be_logged),
            login.findViewById<TextView>(android.R.id.message)?.text.toString())
    }
}

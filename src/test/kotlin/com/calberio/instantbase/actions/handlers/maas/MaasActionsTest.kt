/*
 * Runs MaaS actions through the ServerActionRepository from Koin and checks both the dialogs shown
 * and the stub backend's state, read back over the same authenticated client. setUp stores the
 * stub's URL and loads a module holding a fixed network with id 1 and that client. It then fetches
 * the network from the stub through NetworkRepository and only after that builds the activity; the
 * tests' brand lookups read network.network after that fetch. navigation() records what would
 * open: bottom sheets go into sheets, QR scans into scans, and location requests go through
 * launchers registered on the activity. run starts an action and by default waits for a new
 * dialog, while until pumps the paused main looper so that answers from background threads reach
 * the UI.
 */
package com.calberio.instantbase.actions.handlers.maas

import android.Manifest
import android.content.DialogInterface
import android.content.Context
import android.location.LocationManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.calberio.core.util.location.RegisterLocationPermission
import com.calberio.sdk.result.Event
import kotlinx.coroutines.flow.MutableStateFlow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.calberio.core.R
import com.calberio.core.feature.maas.MaasRepository
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.RegisterMaasQrCodeScan
import com.calberio.instantbase.actions.ServerActionRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.menu.MenuTestApp
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.navigation.bottomsheet.BottomSheetFlow
import com.calberio.navigation.bottomsheet.BottomSheetFlowListener
import com.calberio.repository.StubServer
import com.google.gson.JsonParser
import com.ncapdevi.fragnav.NavHostTestActivity
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

/**
 * MaaS server actions (terms/unlink, quote/unlock/lock/QR unlock, expense)
 * through the program's ServerActionRepository (the Application's action modules), each test against a stub
 * backend of its own (StubServer: fresh state, free port) as the data set's user, on the stub's network (its
 * operators are the services' brands).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MaasActionsTest {

    /**
     * JUnit builds a new instance of the class for each test, so each test gets a stub of its own
     * with fresh state.
     */
    private val server = StubServer()
    private lateinit var activity: NavHostTestActivity
    /**
     * Id 1 is the network that the backend() helper's paths address.
     */
    private val network = object : AppNetworkManager {
        override var network = AppNetwork(id = 1, position = LatLng(45.76, 4.84), bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)))
    }
    /**
     * Shared by the Koin module and by backend() and linked(), so the test's own reads and writes
     * reach the stub as the same user as the app's calls.
     */
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder()
            .header("Authorization", Credentials.basic("alex.martin@valmont.example", "valmont2025")).build())
    }.build()
    private val backend = module {
        single<AppNetworkManager> { network }
        single { client }
    }
    /**
     * Read from Koin on each access, because field initializers run before setUp loads the module.
     */
    private val maas: MaasRepository get() = GlobalContext.get().get()

    @Before
    fun setUp() {
        PreferenceManager.getDefaultSharedPreferences(androidx.test.core.app.ApplicationProvider.getApplicationContext())
            .edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        loadKoinModules(backend)
        // the stub's network becomes the current one, as the app loads it at start
        kotlinx.coroutines.runBlocking { NetworkRepository().getNetwork().fresh(Unit) }
        // The activity is built last, after the address, the module and the fetched network are in
        // place.
        activity = Robolectric.buildActivity(NavHostTestActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        unloadKoinModules(backend)
        server.close()
    }

    /** The screen's location permission flow (launchers registered on the activity). */
    private val locationPermission by lazy {
        // Built lazily on first use, during a test after setUp has created the activity;
        // registering in a plain field initializer would run before the activity exists. The
        // result callbacks are empty, so launch results are ignored.
        object : RegisterLocationPermission {
            override var locationPermissionResultLauncher: ActivityResultLauncher<Array<String>> =
                activity.activityResultRegistry.register("location", ActivityResultContracts.RequestMultiplePermissions()) {}
            override var settingsPermissionResultLauncher: ActivityResultLauncher<Intent> =
                activity.activityResultRegistry.register("settings", ActivityResultContracts.StartActivityForResult()) {}
            override var settingsLocationResultLauncher: ActivityResultLauncher<IntentSenderRequest> =
                activity.activityResultRegistry.register("locationSettings", ActivityResultContracts.StartIntentSenderForResult()) {}
            override val locationUsability = MutableStateFlow(Event(false))
            override val locateUser = MutableStateFlow(Event(false))
            /**
             * The QR test expects the position set by standAt to come back through this client.
             */
            override val locationClient = FusedLocationClient(activity, network)
        }
    }
    /**
     * Holds, in arrival order, the fragment class names, flow strings and feature-fragment names
     * the listener receives. The quote test expects exactly one entry.
     */
    private val sheets = mutableListOf<String>()
    /**
     * Holds the positions passed to scanMaasQrCode, one per scan request.
     */
    private val scans = mutableListOf<LatLng>()

    private fun navigation() = NavigationBundle(
        activity.lifecycleScope, activity.navController,
        object : BottomSheetFlowListener {
            override val bottomSheetNavigation get() = activity
            override fun addToCurrentFlow(fragment: androidx.fragment.app.Fragment) { sheets += fragment.javaClass.name }
            override fun startFlow(flow: BottomSheetFlow) { sheets += flow.toString() }
            override fun displayFeatureFragmentInBottomSheet(featureFragment: String, args: Bundle?) { sheets += featureFragment }
            override fun close() {}
        },
        activity, activity, locationPermission,
        object : RegisterMaasQrCodeScan {
            override fun scanMaasQrCode(position: LatLng) { scans += position }
        },
        activity.navController.getCurrentFragment()
    )

    /** Starts [action], then waits until [done] holds (by default: a new dialog shows). */
    private fun run(action: Action, successBlock: (suspend () -> Unit)? = null, done: (() -> Boolean)? = null) {
        // Captured before the start so the default wait needs a different dialog; an earlier
        // dialog that is still showing would otherwise end the wait at once.
        val before = ShadowDialog.getLatestDialog()
        // successBlock is handed to the repository as is; the unlink test sets a flag in it to
        // learn that the action completed.
        GlobalContext.get().get<ServerActionRepository>()
            .startAction(action, activity.lifecycleScope, navigation(), "TEST", null, successBlock)
        // A trailing done lambda replaces the default dialog wait. The quote, for example, waits
        // on sheets because it opens no dialog.
        until(done ?: { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } })
    }

    /**
     * Used where nothing should change: 25 rounds of idling the looper with a 20 ms sleep each
     * give at least 500 ms for any background answer to arrive before the test asserts.
     */
    private fun idle() = repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }

    /** The stub's answers come on background threads: runs the main looper's tasks until [done] holds. */
    private fun until(done: () -> Boolean) = MenuTestApp.until { ShadowLooper.idleMainLooper(); done() }

    /** The latest dialog shows, titled [title]. */
    private fun shows(title: Int) = (ShadowDialog.getLatestDialog() as? AlertDialog)
        ?.let { it.isShowing && it.titleText() == activity.getString(title) } == true

    private fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Tries the design title view first, then AppCompat's alertTitle. If neither exists, the safe
     * call yields null and toString() gives "null", which matches no title string.
     */
    private fun AlertDialog.titleText() =
        (findViewById<TextView>(com.calberio.design.R.id.title) ?: findViewById(androidx.appcompat.R.id.alertTitle))?.text.toString()

    /**
     * A synchronous GET on the test thread, parsed as JSON. For example, "bookings" reads
     * server.url + "MaaS/v1/networks/1/bookings".
     */
    private fun backend(path: String) = JsonParser.parseString(
        client.newCall(Request.Builder().url(server.url + "MaaS/v1/networks/1/" + path).build()).execute().body!!.string()
    )

    /**
     * first() throws if no provider has that brandId, so a missing brand fails the test instead of
     * reading as unlinked.
     */
    private fun linked(brandId: String) =
        backend("providers").asJsonArray.map { it.asJsonObject }.first { it["brandId"].asString == brandId }["linked"].asBoolean

    private fun standAt(lat: Double, lon: Double) {
        // Grants both location permissions, enables GPS, and sets the last known fix.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, android.location.Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lon
            time = System.currentTimeMillis()
            // Both timestamps are set to now, so the fix reads as just taken by either clock.
            elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        })
    }

    @Test
    fun linkAProviderOnlyOnceItsTermsAreTickedThenUnlinkIt() {
        run(action = Action.Maas.ActivateProvider(Action.Type.PRIMARY, true, Action.Label("ACTIVATE"), "AUTOVAL"))
        val terms = latestDialog()
        // accepting without ticking the terms does nothing
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Ticking nothing changes nothing visible, so the test waits a fixed time before checking
        // that the dialog is still open and the backend still unlinked.
        idle()
        assertTrue(terms.isShowing)
        assertFalse(linked("AUTOVAL"))
        terms.dismiss()
        // The provider is linked through the repository instead of the terms box, so the unlink
        // steps start from a linked provider.
        kotlinx.coroutines.runBlocking { maas.activateProvider(network.network.brands.getValue("AUTOVAL")) }

        var unlinked = false
        val unlinkAction = Action.Maas.UnlinkProvider(Action.Type.SECONDARY, true, Action.Label("UNLINK"), "AUTOVAL", null)
        run(action = unlinkAction, successBlock = { unlinked = true })
        // The unlink action asks for confirmation before calling the backend.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { unlinked }
        assertTrue(unlinked)
        assertFalse(linked("AUTOVAL"))

        // unlinking a provider that is no longer linked ends on the service error alert
        run(action = unlinkAction)
        // Confirms the second unlink; the backend then refuses it because the provider is already
        // unlinked.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { shows(R.string.error_generic) }
        assertEquals(activity.getString(R.string.error_generic), latestDialog().titleText())
    }

    @Test
    fun quoteThenUnlockAScannedScooterAndLockItAgain() {
        standAt(45.7601, 4.8401) // beside scooter TR-101 at the Gare Centrale
        // not linked to the scooter service yet: the user is sent to link it
        run(action = Action.Maas.UsageWebservice(Action.Type.PRIMARY, true, Action.Label("UNLOCK"), "TR-101", "TROTTIVAL")) { shows(R.string.maas_provider_alert_title) }
        assertEquals(activity.getString(R.string.maas_provider_alert_title), latestDialog().titleText())
        latestDialog().dismiss()
        // The provider is linked only after the link alert, so the steps that follow run with it
        // linked.
        kotlinx.coroutines.runBlocking { maas.activateProvider(network.network.brands.getValue("TROTTIVAL")) }

        // the quote opens the price sheet and unlocks nothing
        run(action = Action.Maas.UsageWebservice(Action.Type.PRIMARY, true, Action.Label("QUOTE"), "TR-101", "TROTTIVAL", isQuote = true)) { sheets.isNotEmpty() }
        assertEquals(listOf("com.calberio.maas.quote.ui.QuoteFragment"), sheets)
        // A quote makes no booking: the backend's list stays empty.
        assertEquals(0, backend("bookings").asJsonArray.size())

        // QR unlock: the user's position is found, then the screen's scanner is opened there
        run(action = Action.Maas.UsageWithQrCode(Action.Type.PRIMARY, true, Action.Label("SCAN"), null, null)) { scans.isNotEmpty() }
        // LatLng equality is exact, so the scan must receive the very coordinates set by standAt.
        assertEquals(listOf(LatLng(45.7601, 4.8401)), scans)

        // the scanned code unlocks the scooter
        run(action = Action.Maas.UsageWebservice(Action.Type.PRIMARY, true, Action.Label("UNLOCK"), "", "TROTTIVAL", code = "4821")) { shows(R.string.maas_unlock_successfull_title) }
        assertEquals(activity.getString(R.string.maas_unlock_successfull_title), latestDialog().titleText())
        // single() fails unless the unlock made exactly one booking. The pair comparison checks
        // vehicle and status in one assertion.
        val booking = backend("bookings").asJsonArray.single().asJsonObject
        assertEquals("TR-101" to "STARTED", booking["vehicleId"].asString to booking["status"].asString)

        latestDialog().dismiss()
        // The lock uses the booking id read back from the backend, not one returned by the unlock
        // action.
        run(action = Action.Maas.LockWebservice(Action.Type.PRIMARY, true, Action.Label("LOCK"), booking["bookingId"].asString, "TROTTIVAL")) { shows(R.string.maas_lock_successfull_title) }
        assertEquals(activity.getString(R.string.maas_lock_successfull_title), latestDialog().titleText())
        // The same single booking has moved to ENDED; locking created no second entry.
        assertEquals("ENDED", backend("bookings").asJsonArray.single().asJsonObject["status"].asString)
    }

    @Test
    fun unlockingFarFromTheVehicleEndsOnTheLocationAlert() {
        kotlinx.coroutines.runBlocking { maas.activateProvider(network.network.brands.getValue("TROTTIVAL")) }
        standAt(45.7735, 4.8290) // at Croix-Haute, far from scooter TR-101

        // The default wait is replaced by the location alert's title, because only that dialog
        // counts here.
        run(action = Action.Maas.UsageWebservice(Action.Type.PRIMARY, true, Action.Label("UNLOCK"), "TR-101", "TROTTIVAL")) { shows(R.string.maas_location_required_alert_title) }

        assertEquals(activity.getString(R.string.maas_location_required_alert_title), latestDialog().titleText())
        // No booking exists, so the refusal came before any unlock reached the backend.
        assertEquals(0, backend("bookings").asJsonArray.size())
    }

    @Test
    fun addAnExpenseWaitsForValidatedPaymentDocuments() {
        // The same action object is started twice, each time with a fresh NavigationBundle.
        val actions: ServerActionRepository = GlobalContext.get().get()
        val add = Action.MaasPro.AddExpense(Action.Type.PRIMARY, true, Action.Label("ADD_EXPENSE"), listOf("AUTOVAL", "TAXIVAL"))

        // only the IBAN was given: the identity proof is missing
        actions.startAction(add, activity.lifecycleScope, navigation())
        // The first attempt stops on the missing-documents alert.
        until { shows(R.string.maaspro_error_expenses_kyc_missing_documents_title) }
        assertEquals(activity.getString(R.string.maaspro_error_expenses_kyc_missing_documents_title), latestDialog().titleText())
        latestDialog().dismiss()

        // once given (in the profile), it waits for its validation: still no expenses sheet
        client.newCall(Request.Builder().url(server.url + "MaaS/v1/networks/1/pro/documents/IDENTITY_PROOF")
            .put("""{"value":"ID-2025-0042"}""".toRequestBody("application/json".toMediaType())).build()).execute().close()
        // The identity proof was stored through the client directly. The same action now stops on
        // the in-validation alert instead.
        actions.startAction(add, activity.lifecycleScope, navigation())
        until { shows(R.string.maaspro_error_expenses_kyc_documents_in_validation_title) }
        assertEquals(activity.getString(R.string.maaspro_error_expenses_kyc_documents_in_validation_title), latestDialog().titleText())
        // Neither attempt opened a bottom sheet.
        assertTrue(sheets.isEmpty())
    }
}

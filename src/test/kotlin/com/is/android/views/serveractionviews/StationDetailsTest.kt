package com.`is`.android.views.serveractionviews

import android.Manifest
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.data.actions.MixPanelViewContext
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.homearoundme.ui.home.HomeTestScreen
import com.calberio.instantbase.actions.onClickEventFromType
import com.calberio.android.eticketing.TicketingTestDevice
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.action.Action
import com.calberio.navigation.bottomsheet.BottomSheetFlowFragment
import com.calberio.repository.StubServer
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.nextdepartures.NextDeparturesFragment
import com.`is`.android.views.serveractionviews.bikestationdetail.BikeStationDetailFragment
import com.`is`.android.views.serveractionviews.carvehicledetail.list.CarVehicleListFragment
import com.`is`.android.views.serveractionviews.commercialbranditemdetail.CommercialBrandItemDetailFragment
import com.`is`.android.views.serveractionviews.kickscooterstationdetail.KickScooterStationDetailFragment
import com.`is`.android.views.serveractionviews.ridesharingaddetail.RidesharingAdDetailFragment
import com.google.gson.JsonParser
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Through the program: a station's server action (as its button runs it) opens the
 * bike-sharing station's bikes (a booked one does not open, an available one opens its card with
 * battery and dock), the kick-scooter station's scooters (a scooter's quote, a screen the app does
 * not have, opens no sheet), and the car-sharing station's cars (one opens its card; a station with
 * no free car says so); the ride-share ads list shows the ads
 * around the user with their count. The bike and kick-scooter stations are reached from the home's
 * around-me list: a tapped row's card shows the buttons of the station's actions (its detail, and
 * the information dialog on the service).
 * The server actions that the network puts on what the app shows, tapped there: the go there on a
 * point of interest's card, the time sheets on a stop area's card, the link of a station's service
 * on its card (its terms of use a link to the service's page), the booking of a car that a
 * car-sharing station's card lists (then free for nobody), the unlock of a bike of a bike-sharing
 * station (then booked for anyone else) and its lock; the data set's user signed in for the MaaS ones.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class StationDetailsTest {

    // in the evening, when the car-sharing stations have cars free
    private val server = StubServer(mapOf("STUB_CLOCK" to "21:00"))

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    private val home = HomeTestScreen()

    @After
    fun stop() {
        home.close()
        signOut()
        server.close()
    }

    private fun signOut() = runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }

    private val client = OkHttpClient()

    /** The MaaS backend as the data set's user reads it ([body]: posted). */
    private fun maas(path: String, body: String? = null) = client.newCall(
        Request.Builder().url(server.url + "MaaS/v1/networks/1/" + path)
            .header("Authorization", Credentials.basic("alex.martin@valmont.example", "valmont2025"))
            .apply { body?.let { post(it.toRequestBody("application/json".toMediaType())) } }.build()
    ).execute().body!!.string()

    private fun activated(brandId: String) = JsonParser.parseString(maas("providers")).asJsonArray
        .map { it.asJsonObject }.first { it["brandId"].asString == brandId }["activated"].asBoolean

    /** The user's bookings: vehicle and status of each. */
    private fun bookings() = JsonParser.parseString(maas("bookings")).asJsonArray
        .map { it.asJsonObject.let { b -> b["vehicleId"].asString to b["status"].asString } }

    private fun dialogTitled(title: Int) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.let { RuntimeEnvironment.getApplication().getString(title) in MenuTestApp.texts(it.window!!.decorView) } == true

    /** The open item's button (its first action), tapped; then [title]'s dialog awaited. */
    private fun tapItemAction(app: MainCalbeRio, title: Int) {
        current(app)!!.requireView().findViewById<View>(com.`is`.android.R.id.infoIcon).performClick()
        MenuTestApp.until { dialogTitled(title) }
        assertTrue(MenuTestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView).toString(), dialogTitled(title))
    }

    private fun standAt(lat: Double, lon: Double) {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = context.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lon
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        })
    }

    /**
     * The home's around-me view (a tap on the map), the card of [place] (the list's row that shows it, or
     * [onMap] the marker of the place with that id); then, once the card shows them, its buttons [buttons]
     * tapped in turn (each after the home's half second between two mode changes).
     */
    private fun fromAroundMe(place: String, vararg buttons: String, onMap: Boolean = false, each: (String) -> Unit = {}): MainCalbeRio {
        val app = home.launch()
        val binding = home.laidOutHome(app).binding!!
        val map = home.map(binding.homeMap)!!
        home.tap(map, map.width / 2f, map.height * 0.2f)
        repeat(3) { MenuTestApp.settle() }
        val list = binding.aroundMeList
        fun rowView() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { place in MenuTestApp.texts(it) }
        fun marker() = map.map.markers().firstOrNull { !it.isRemoved && (it.tag as? MapItem)?.id == place }
        if (onMap) {
            MenuTestApp.until { marker() != null }
            // zoomed in on it, as a finger would, so that the stop beside it stands apart
            runBlocking { home.home(app).mapViewModel.moveMapTo(marker()!!.position, 19f) }
            repeat(3) { MenuTestApp.settle() }
            MenuTestApp.until { marker() != null }
            val (x, y) = map.toScreen(marker()!!.position)
            home.tap(map, x, y)
        } else {
            MenuTestApp.until { list.isVisible && list.childCount > 2 }
            repeat(20) { if (rowView() == null) list.scrollBy(0, 200).also { MenuTestApp.settle() } }
            checkNotNull(rowView()) { (0 until list.childCount).map { MenuTestApp.texts(list.getChildAt(it)) }.toString() }
                .findViewById<View>(com.calberio.homearoundme.R.id.cardView).performClick()
        }
        val card = binding.aroundMeDetail
        MenuTestApp.until { card.isVisible && MenuTestApp.texts(card).containsAll(buttons.toList()) }
        assertTrue(MenuTestApp.texts(card).toString(), MenuTestApp.texts(card).containsAll(buttons.toList()))
        buttons.forEach { button ->
            repeat(3) { MenuTestApp.settle() }
            ArrayList<View>().also { card.findViewsWithText(it, button, View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
            MenuTestApp.settle()
            each(button)
        }
        return app
    }

    private fun current(app: MainCalbeRio) = app.navController.getCurrentFragment()

    private fun run(app: MainCalbeRio, action: Action) {
        action.onClickEventFromType(current(app) as NavigationFragment, MixPanelViewContext.AROUND)
        MenuTestApp.settle()
    }

    private fun shown(app: MainCalbeRio): List<String> = current(app)?.view?.let { MenuTestApp.texts(it) }.orEmpty()

    private fun rowOf(app: MainCalbeRio, text: String): View = MenuTestApp.row(current(app)!!.requireView(), text)

    @Test
    fun aBikeStationShowsItsBikesAndOpensAnAvailableOne() {
        // the station's card: its information dialog on the service, closed, then its detail
        var dialog = emptyList<String>()
        val app = fromAroundMe("8 bikes", "More information", "See bike station detail") { button ->
            if (button == "More information") {
                MenuTestApp.until { ShadowDialog.getLatestDialog()?.isShowing == true }
                dialog = MenuTestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView)
                ShadowDialog.getLatestDialog().dismiss()
            }
        }
        assertTrue(dialog.toString(), dialog.containsAll(listOf("Shared mobility",
            "This operator's vehicles can be booked and unlocked in the app once your account is linked to its service in Linked services.", "Close")))
        MenuTestApp.until { current(app) is BikeStationDetailFragment && "Bike 108" in shown(app) }
        val rows = shown(app)
        // eight bikes docked, every fourth one booked
        assertEquals((101..108).map { "Bike $it" }, rows.filter { it.startsWith("Bike ") })
        assertEquals(2, rows.count { it == "Booked" })
        assertTrue(MenuTestApp.texts(app.window.decorView).contains("VéloVal"))

        // a booked bike does not open
        rowOf(app, "Bike 104").performClick()
        MenuTestApp.settle()
        assertTrue(current(app) is BikeStationDetailFragment)

        // an available one opens its card: its battery as the list showed it, its dock and station
        val battery = MenuTestApp.texts(rowOf(app, "Bike 101")).first { it.endsWith("%") }
        rowOf(app, "Bike 101").performClick()
        MenuTestApp.until { current(app) is CommercialBrandItemDetailFragment && "Dock 1" in shown(app) }
        val card = shown(app)
        assertTrue(card.toString(), card.containsAll(listOf("Bike 101", "Battery $battery", "Dock 1", "Gare Centrale")))
    }

    @Test
    fun aKickScooterStationShowsItsScooters() {
        // the station's marker on the map, then its card's detail button
        val app = fromAroundMe("KS01", "See kickscooter station detail", onMap = true)
        MenuTestApp.until { current(app) is KickScooterStationDetailFragment && "Kick scooter 205" in shown(app) }
        assertTrue(MenuTestApp.texts(app.window.decorView).toString(), MenuTestApp.texts(app.window.decorView).contains("TrottiVal"))
        val rows = shown(app)
        assertEquals((201..205).map { "Kick scooter $it" }, rows.filter { it.startsWith("Kick scooter ") })
        assertEquals(1, rows.count { it == "Booked" })

        // a scooter's quote is a screen the app does not have: no sheet opens
        rowOf(app, "Kick scooter 201").performClick()
        MenuTestApp.settle()
        assertEquals(null, app.supportFragmentManager.findFragmentByTag(BottomSheetFlowFragment.TAG))
        assertTrue(current(app) is KickScooterStationDetailFragment)
    }

    @Test
    fun aCarSharingStationShowsItsFreeCarsAndOpensOne() {
        val app = MenuTestApp.launch("SCHEDULES")
        // a station with no car free now says so
        run(app, Action.Core.CarStationDetailedView(Action.Type.PRIMARY, true, Action.Label("SEE_CARS"), "CS2", "VALMONT", null, null, null))
        MenuTestApp.until { current(app) is CarVehicleListFragment && "No vehicle here at the moment" in shown(app) }

        app.navController.popBack()
        MenuTestApp.settle()
        run(app, Action.Core.CarStationDetailedView(Action.Type.PRIMARY, true, Action.Label("SEE_CARS"), "CS1", "VALMONT", null, null, null))
        MenuTestApp.until { current(app) is CarVehicleListFragment && "Renault Zoé" in shown(app) }
        assertTrue(shown(app).none { it == "No vehicle here at the moment" })
        // the station's name above the list
        assertTrue(MenuTestApp.texts(app.window.decorView).contains("Autopartage Gare Centrale"))

        rowOf(app, "Renault Zoé").performClick()
        MenuTestApp.until { current(app) is CommercialBrandItemDetailFragment && "VL-101-1" in shown(app) }
        assertTrue(shown(app).containsAll(listOf("Renault Zoé", "Seats", "5", "Plate", "ELECTRIC")))
    }

    @Test
    fun theRideShareAdsAroundTheUserAreListed() {
        val app = MenuTestApp.launch("SCHEDULES")
        // nothing in the app opens the ads list but a MaaS search form: opened as a screen
        app.navController.navigate(RidesharingAdDetailFragment())
        MenuTestApp.until { current(app) is RidesharingAdDetailFragment && "3 rides offered" in MenuTestApp.texts(app.window.decorView) }
        val list = current(app)!!.requireView().findViewById<RecyclerView>(com.`is`.android.R.id.recyclerView)
        assertEquals(3, list.adapter!!.itemCount)
        assertTrue(shown(app).containsAll(listOf("Gare Centrale", "Université", "Place des Tilleuls")))
    }

    @Test
    fun aPointOfInterestsCardGoesThere() {
        val app = fromAroundMe("Agence Valmont Mobilités", "Go there")
        // no position is known: the place search asks where to leave from, then the route search opens on both places
        MenuTestApp.until { shadowOf(app).peekNextStartedActivityForResult() != null }
        assertEquals("com.calberio.search.ui.SearchActivity", shadowOf(app).nextStartedActivityForResult.intent.component?.className)
        com.calberio.features.Search.searchListener!!.onPoiSelected(
            com.calberio.model.core.data.place.Poi(name = "Gare Centrale", latLng = com.calberio.maps.model.LatLng(45.76, 4.84)))
        MenuTestApp.until { current(app) is com.calberio.route.ui.RouteFragment }
        val request: com.calberio.model.core.data.journey.JourneyRequest? = current(app)!!.requireArguments()
            .getParcelable("com.calberio.route.ui.RouteFragment.intent-param")
        assertEquals("Gare Centrale" to "Agence Valmont Mobilités", request?.from?.poi?.name to request?.to?.poi?.name)
    }

    @Test
    fun aStopAreasCardOpensItsNextDepartures() {
        val app = fromAroundMe("Gare Centrale", "Open time sheets")
        MenuTestApp.until {
            ((current(app) as? NextDeparturesFragment)?.view?.findViewById<ViewGroup>(com.`is`.android.R.id.next_departures_list)?.childCount ?: 0) > 0
        }
        // the next departures of every line at the stop, each towards its terminus
        val view = current(app)!!.requireView()
        assertEquals("Gare Centrale", view.findViewById<TextView>(com.`is`.android.R.id.next_departures_title).text.toString())
        val rows = MenuTestApp.texts(view.findViewById(com.`is`.android.R.id.next_departures_list))
        assertTrue(rows.toString(), rows.size >= 4 && "Croix-Haute" in rows && "Stade Municipal" in rows)
    }

    @Test
    fun aStationsCardLinksItsService() {
        TicketingTestDevice.signIn()
        // the bike station's card offers to link its service: its terms, ticked and accepted
        val app = fromAroundMe("8 bikes", "Activate")
        MenuTestApp.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val terms = ShadowDialog.getLatestDialog() as AlertDialog
        // its "terms of use", a link that opens the service's page
        terms.findViewById<TextView>(com.calberio.design.R.id.gtuBody)!!.performClick()
        val page = shadowOf(app).nextStartedActivity?.dataString
        assertEquals(server.url + "MaaS/v1/networks/1/brands/VELOVAL/terms", page)
        assertTrue(client.newCall(Request.Builder().url(page!!).build()).execute().body!!.string().contains("VéloVal: terms of use"))
        terms.findViewById<CheckBox>(com.calberio.design.R.id.checkGtu)!!.isChecked = true
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        MenuTestApp.until { !terms.isShowing && activated("VELOVAL") }
        assertTrue(activated("VELOVAL"))
    }

    @Test
    fun aCarThatAStationsCardListsIsBooked() {
        TicketingTestDevice.signIn()
        maas("providers/AUTOVAL/activate", "{}")
        val app = fromAroundMe("AutoVal Partage", "See vehicles")
        MenuTestApp.until { current(app) is CarVehicleListFragment && "Renault Zoé" in shown(app) }
        rowOf(app, "Renault Zoé").performClick()
        MenuTestApp.until { current(app) is CommercialBrandItemDetailFragment && "VL-101-1" in shown(app) }
        tapItemAction(app, com.calberio.core.R.string.alert_maas_booking_validated_title)
        assertEquals(listOf("CS1-V1" to "BOOKED"), bookings())

        // the car is taken now: a second booking is refused and told, nothing more is booked
        ShadowDialog.getLatestDialog().dismiss()
        tapItemAction(app, com.calberio.core.R.string.book_failure_title)
        assertEquals(1, bookings().size)

        // nor is it free for anyone else: signed out, back on the station's card, its list offers no car
        ShadowDialog.getLatestDialog().dismiss()
        signOut()
        repeat(2) { app.navController.popBack() }
        repeat(3) { MenuTestApp.settle() }
        ArrayList<View>().also { home.home(app).binding!!.aroundMeDetail.findViewsWithText(it, "See vehicles", View.FIND_VIEWS_WITH_TEXT) }
            .single().performClick()
        MenuTestApp.until { current(app) is CarVehicleListFragment && "No vehicle here at the moment" in shown(app) }
        assertTrue(shown(app).toString(), "No vehicle here at the moment" in shown(app) && "Renault Zoé" !in shown(app))
    }

    @Test
    fun aDockedBikeIsUnlockedThenLocked() {
        TicketingTestDevice.signIn()
        maas("providers/VELOVAL/activate", "{}")
        standAt(45.7602, 4.8408) // at the bike station of the Gare Centrale
        val app = fromAroundMe("8 bikes", "See bike station detail")
        fun bike101() {
            MenuTestApp.until { current(app) is BikeStationDetailFragment && "Bike 101" in shown(app) }
            rowOf(app, "Bike 101").performClick()
            MenuTestApp.until { current(app) is CommercialBrandItemDetailFragment && "Dock 1" in shown(app) }
        }
        bike101()
        tapItemAction(app, com.calberio.core.R.string.alert_maas_booking_validated_title)
        assertEquals(listOf("BS01-B01" to "STARTED"), bookings())

        // to anyone else (signed out) the bike read again is booked and offers nothing
        ShadowDialog.getLatestDialog().dismiss()
        signOut()
        app.navController.popBack()
        bike101()
        assertTrue(shown(app).toString(), "Booked" in shown(app) && "Available" !in shown(app))

        // the bike read again offers its rider the lock
        TicketingTestDevice.signIn()
        app.navController.popBack()
        bike101()
        tapItemAction(app, com.calberio.core.R.string.maas_lock_successfull_title)
        assertEquals(listOf("BS01-B01" to "ENDED"), bookings())
    }
}

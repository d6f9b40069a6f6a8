package com.`is`.android.views.roadmapv2

import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calberio.android.eticketing.TicketingTestDevice
import com.calberio.android.eticketing.ui.payments.PaymentWebViewFragment
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.maps.model.LatLng
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.place.Poi
import com.calberio.repository.StubServer
import com.calberio.route.RouteTestApp
import com.calberio.route.RouteTestApp.gare
import com.calberio.route.ui.RouteFragment
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
import org.junit.After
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
 * Rides on demand: a housing estate no stop serves is reached by the metro, then the
 * on-demand line (booked ahead by phone); the car tab's journey ends with its price footer; the
 * VTC, ride-hailing and ride-sharing tabs' journeys show their ride's row; the ride-hailing one is
 * booked in the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class RoadMapOnDemandTest {

    private val server = StubServer(mapOf("STUB_CLOCK" to "10:00", "STUB_ITINERARY_TABS" to "CAR,VTC,RIDEHAILING,RIDESHARING"))

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun stop() = server.close()

    private fun roadMap(app: MainCalbeRio) = app.navController.getCurrentFragment() as? RoadMapFragment

    private fun timeline(app: MainCalbeRio): List<String> =
        roadMap(app)?.view?.findViewById<RecyclerView>(R.id.roadmap_timeline)?.let { MenuTestApp.texts(it) }.orEmpty()

    /** The roadmap of the card showing [card] on tab [position]'s page, once its timeline shows [shown]. */
    private fun open(app: MainCalbeRio, route: RouteFragment, position: Int, card: String, shown: String): List<String> {
        if (roadMap(app) != null) {
            app.navController.popBack()
            MenuTestApp.until { roadMap(app) == null }
        }
        RouteTestApp.tabs(route).getTabAt(position)!!.select()
        RouteTestApp.page(route, position) { texts -> texts.any { it.contains(card) } }
        val pager = route.requireView().findViewById<ViewPager2>(R.id.viewPager)
        val page = route.childFragmentManager.fragments.first { it.tag == "f${pager.adapter!!.getItemId(position)}" }.requireView()
        MenuTestApp.row(page, MenuTestApp.texts(page).first { it.contains(card) }).performClick()
        MenuTestApp.until { timeline(app).any { it.contains(shown) } }
        return timeline(app)
    }

    private val pins = Poi(name = "Lotissement des Pins", latLng = LatLng(45.7860, 4.8330))

    /** The roadmap of the one journey of tab [position] from Gare Centrale to the estate (see [open]). */
    private fun ride(position: Int, card: String, shown: String): List<String> {
        val app = RouteTestApp.launch()
        return open(app, RouteTestApp.search(app, gare, pins), position, card, shown)
    }

    @Test
    fun anEstateIsReachedOnDemandAndByCar() {
        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, gare, pins)

        // metro A to Croix-Haute, then the on-demand line, booked an hour ahead by phone, to the estate
        val tod = open(app, route, 0, "€", "Transport à la demande Nord")
        assertTrue(tod.toString(), tod.containsAll(listOf("Book ahead", "1h", "Book by phone at +33 4 00 00 00 02.", "Contact")))
        assertTrue(tod.toString(), tod.any { it.endsWith("Croix-Haute") } && "A" in tod)
        // by car: 3.4 km along the streets, priced per started km
        val car = open(app, route, 3, "1.28 €", "Rental car")
        assertTrue(car.toString(), "€1.28" in car)
    }

    // A ride with a driver: the operator, its service, the wait before the pick-up and the price
    // (base fare plus a rate per started km: 3.4 km).
    @Test
    fun aVtcRideShowsItsOperatorServiceWaitAndPrice() {
        val vtc = ride(4, "9 €", "Estimated waiting time")
        assertTrue(vtc.toString(), vtc.containsAll(listOf("ValCab", "Berline", "Estimated waiting time: 6 min", "9 €")))
    }

    // The ride-hailing offer names its operator by its fleet; its wait is given in seconds. A new user
    // links the taxi service from the step, then books the ride in the app: the backend asks
    // for a payment, whose page opens; its form sent, the payment is not made (the stub takes none)
    // and the app says so.
    @Test
    fun aRideHailingRideShowsItsFleetServiceWaitAndPriceAndIsBookedUnpaid() {
        TicketingTestDevice.signIn()
        val app = RouteTestApp.launch()
        val taxi = open(app, RouteTestApp.search(app, gare, pins), 5, "7.30 €", "Estimated waiting time")
        assertTrue(taxi.toString(), taxi.containsAll(listOf("Taxis de Valmont", "Taxi", "Estimated waiting time: 9 min", "7.30 €", "Book this taxi", "Activate")))
        fun tap(text: String) = ArrayList<View>().also { roadMap(app)!!.requireView().findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single().performClick()

        // the service's terms, ticked and accepted
        tap("Activate")
        MenuTestApp.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        MenuTestApp.settle() // its Accept is set once it has shown
        val terms = ShadowDialog.getLatestDialog() as AlertDialog
        terms.findViewById<CheckBox>(com.calberio.design.R.id.checkGtu)!!.isChecked = true
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        MenuTestApp.until { !terms.isShowing }
        tap("Book this taxi")
        MenuTestApp.until { app.navController.getCurrentFragment() is PaymentWebViewFragment }
        assertTrue("${app.navController.getCurrentFragment()} ${ShadowDialog.getLatestDialog()?.let { MenuTestApp.texts(it.window!!.decorView) }} ${timeline(app)}", app.navController.getCurrentFragment() is PaymentWebViewFragment)
        val web = app.navController.getCurrentFragment()!!.requireView().findViewById<WebView>(com.calberio.android.eticketing.R.id.web_view)
        val page = shadowOf(web).lastLoadDataWithBaseURL.data
        assertTrue(page, page.startsWith("<html>") && "Paiement Taxis de Valmont" in page)

        // the form sends its payment id to its address, the page's end
        val form = Regex("action='([^']+)'.*name='paymentId' value='([^']+)'").find(page)!!.groupValues
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "${form[1]}?paymentId=${form[2]}")
        MenuTestApp.until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val alert = MenuTestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(alert.toString(), alert.containsAll(listOf("Payment not made", "The payment did not go through: nothing has been charged.")))
        assertTrue(app.navController.getCurrentFragment() is RoadMapFragment)
        runBlocking { GlobalContext.get().get<LogOutUserUseCase>().invoke() }
    }

    // The next driver going that way (Camille at 10:30, 3 seats), the seat priced per started km
    // (2.5 km), the service's offer.
    @Test
    fun aSharedRideShowsItsServiceSeatsPriceAndOffer() {
        val shared = ride(6, "0.30 €", "Seats available")
        assertTrue(shared.toString(), shared.containsAll(listOf("CoVal", "3 seats", "0.30 €", "1st ride free with code BIENVENUE")))
    }
}

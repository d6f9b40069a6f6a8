/*
 * Drives the app under Robolectric against a stub server to check the ride-sharing menu for a
 * signed-in user. Setup stores the stub's address, restarts the app, and logs in through the login
 * view model, waiting until a user is published. Teardown logs out and closes the server. The test
 * first seeds the stub with raw HTTP calls: journey searches, two ride offers, one started ride, a
 * second account with its own offer, and a join request. Only then does it launch the menu and
 * walk its screens by taps, polling until each screen shows the texts it asserts.
 */
package com.`is`.android.views.ridesharing

import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.calberio.authentication.ui.login.LoginViewModel
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.ridesharing.ui.ads.CreateAdMenuFragment
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.Contents
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.userjourneys.UserJourneysFragment
import com.`is`.android.views.userjourneys.UserJourneysTabFragment
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The carpooling menu through the side menu's ride-sharing card, for Alex Martin signed in: he
 * offers two rides (one started), Camille asks to join the first. The menu's rows with the one unread
 * request beside Notifications; "My journeys" lists both rides to come with their state, the past
 * tab says there is none; "Offer a ride" opens the ride-sharing feature's screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class RidesharingMenuTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = StubServer()
    private val http = OkHttpClient()
    private val alex = Credentials.basic("alex.martin@valmont.example", "valmont2025")
    private val camille = Credentials.basic("camille.durand@valmont.example", "covoit2025")

    @Before
    fun signIn() {
        // The address is written synchronously with commit before onCreate runs, so anything read
        // at start-up already sees the stub's url.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        app.onCreate()
        Contents.init()
        val login = GlobalContext.get().get<LoginViewModel>()
        login.email.data = "alex.martin@valmont.example"
        login.password.data = "valmont2025"
        login.login()
        // Login completes asynchronously; polling here makes every test begin with a user set.
        MenuTestApp.until { login.userLoggedIn.value != null }
    }

    @After
    fun stop() {
        // runBlocking waits for the suspending logout to finish before the server is closed.
        runBlocking { GlobalContext.get().get<LogOutUserUseCase>().invoke() }
        server.close()
    }

    /**
     * Sends a GET when body is null and a POST otherwise. When auth is given it goes in the
     * Authorization header. The body text is returned whatever the status code.
     */
    private fun call(path: String, body: RequestBody? = null, auth: String? = null): String {
        val request = Request.Builder().url(server.url + path).apply {
            if (body != null) post(body)
            if (auth != null) header("Authorization", auth)
        }.build()
        // use closes the response once its body has been read into a string.
        return http.newCall(request).execute().use { it.body!!.string() }
    }

    private fun json(text: String) = text.toRequestBody("application/json".toMediaType())

    /** The first journey a search between the two places finds. */
    private fun journey(from: String, to: String): String {
        // from and to are inlined raw, so they must already be JSON objects such as the gare
        // string. Throws a JSONException if groups, results or journeys is empty.
        val answer = call("InstantCore/v3/networks/1/journeys/PT", json("""{"from":$from,"to":$to}"""))
        return JSONObject(answer).getJSONArray("groups").getJSONObject(0).getJSONObject("results")
            .getJSONArray("journeys").getJSONObject(0).getString("id")
    }

    /**
     * Returns the created ride as JSON. Its id and its from/to positionId fields are read by the
     * request below.
     */
    private fun offer(journeyId: String, who: String) =
        JSONObject(call("InstantCore/v1/userjourneys", json("""{"journeyid":"$journeyId"}"""), who))

    private fun screen(main: MainCalbeRio): View = MenuTestApp.screen(main)

    /** Taps the menu row showing [text]. */
    private fun tapRow(main: MainCalbeRio, text: String) {
        // Depth-first search that returns the first TextView whose text matches exactly. The click
        // then goes to that view's parent, and find!! throws if no such text is shown.
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        (find(screen(main))!!.parent as View).performClick()
        // Lets the click's navigation run before the caller inspects the current fragment.
        MenuTestApp.settle()
    }

    /** The texts of the "My journeys" page shown. */
    private fun page(tabs: UserJourneysTabFragment): List<String> = tabs.childFragmentManager.fragments
        .firstOrNull { it is UserJourneysFragment && it.isResumed }?.view?.let { MenuTestApp.texts(it) }.orEmpty()

    @Test
    fun theMenuCountsTheRequestAndListsTheRides() {
        val gare = """{"lat":45.7596,"lon":4.8412,"name":"Gare"}"""
        val croix = """{"lat":45.7740,"lon":4.8284,"name":"Croix-Haute"}"""
        // The first offer is the one that later receives the join request.
        val first = offer(journey(gare, croix), alex)
        // Same places reversed, so the two rides are told apart by their titles.
        val second = offer(journey(croix, gare), alex)
        // the second ride has started (its first shared position)
        call("InstantCore/v1/userjourneys/${second.getString("id")}/ride", FormBody.Builder().add("action", "0")
            .add("latlon", "45.7740,4.8284").add("accuracy", "5").add("speed", "0").add("bearing", "0")
            .add("date", "2026-03-02 08:00:00").build())
        // Creates the second account without an Authorization header, so its credentials can make
        // the offer below.
        call("InstantUser/v1/users", json("""{"email":"camille.durand@valmont.example","password":"covoit2025","firstName":"Camille","lastName":"Durand"}"""))
        val hers = offer(journey(gare, croix), camille)
        // The request links the second user's own ride and its position ids to the first offer. It
        // is the single request counted beside Notifications.
        call("InstantCore/v1/userjourneys/${first.getString("id")}/requests", FormBody.Builder().add("message", "Room for one?")
            .add("userjourneyid", hers.getString("id")).add("from", hers.getJSONObject("from").getString("positionId"))
            .add("to", hers.getJSONObject("to").getString("positionId")).build())

        val main = MenuTestApp.launch("menu")
        MenuTestApp.until { "Ride sharing" in ComposeTaps.texts(screen(main)) }
        // The side menu entry is Compose content, so it is tapped through ComposeTaps rather than
        // a View click.
        ComposeTaps.tap(screen(main), "Ride sharing")
        // Waits for both the fragment and the badge "1", because the count can appear after the
        // rows.
        MenuTestApp.until { main.navController.getCurrentFragment() is RidesharingFragment && "1" in MenuTestApp.texts(screen(main)) }
        // Texts in screen order: three rows, then the badge that follows Notifications.
        assertEquals(listOf("My journeys", "Offer a ride", "Notifications", "1"), MenuTestApp.texts(screen(main)))

        tapRow(main, "My journeys")
        // Waits until the tab host is current and its resumed page shows some text.
        MenuTestApp.until { (main.navController.getCurrentFragment() as? UserJourneysTabFragment)?.let { page(it).isNotEmpty() } == true }
        val tabs = main.navController.getCurrentFragment() as UserJourneysTabFragment
        assertEquals(listOf("Upcoming", "Past"), (0..1).map { tabs.pager.adapter!!.getPageTitle(it).toString() })
        val rides = page(tabs)
        // The "→" lines are ride titles and the "·" lines are role and state. Both lists follow
        // the order of the offers: the first is waiting, the started second is confirmed.
        assertEquals(listOf("Gare → Croix-Haute", "Croix-Haute → Gare"), rides.filter { "→" in it })
        assertEquals(listOf("Driver · Waiting for a match", "Driver · Confirmed"), rides.filter { "·" in it })
        // page reads only the resumed UserJourneysFragment, so after this switch it reflects the
        // past tab.
        tabs.pager.currentItem = UserJourneysTabFragment.PAST
        MenuTestApp.until { page(tabs) == listOf("No past ride yet.") }
        assertEquals(listOf("No past ride yet."), page(tabs))

        main.onBackPressedDispatcher.onBackPressed()
        // Waiting for "Offer a ride" ensures the menu rows are rebuilt before they are compared.
        MenuTestApp.until { main.navController.getCurrentFragment() is RidesharingFragment && "Offer a ride" in MenuTestApp.texts(screen(main)) }
        assertEquals(listOf("My journeys", "Offer a ride", "Notifications", "1"), MenuTestApp.texts(screen(main)))
        tapRow(main, "Offer a ride")
        // tapRow already settled, so the ride-sharing feature's screen is expected to be current
        // at once.
        assertTrue(main.navController.getCurrentFragment() is CreateAdMenuFragment)
    }
}

package com.calberio.android.eticketing

import android.content.Intent
import android.view.View
import com.calberio.android.eticketing.TicketingTestDevice.online
import com.calberio.android.eticketing.TicketingTestDevice.signIn
import com.calberio.android.eticketing.data.ValidationData
import com.calberio.android.eticketing.data.ValidationType
import com.calberio.android.eticketing.domain.ValidateContractUseCase
import com.calberio.android.eticketing.domain.profile.ChooseNewProfileUseCase
import com.calberio.android.eticketing.domain.profile.GetTicketingProfileListUseCase
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.ui.ongoing.OngoingTicketsFragment
import androidx.preference.PreferenceManager
import com.calberio.core.utilities.result.Result
import com.calberio.homearoundme.ui.home.HomeFragment
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * As the app shows it: the home's live card of the tickets in use (the stub's layout names the
 * TICKETING card), against a stub server of its own where Alex Martin's booklet C1 and single
 * ticket C3 are validated (as the validation screens do) and read by his wallet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class HomeTicketsCardTest {

    @Before
    fun device() {
        online()
    }

    private var controller: ActivityController<MainCalbeRio>? = null

    /** The app as launched (its home tab), keeping the activity's controller: the home's screen is closed at the end (HomeScreenTest). */
    private fun launch(): MainCalbeRio {
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 1L)
            .putBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", true)
            .putBoolean("pref_start_flow_completed", true)
            .commit()
        return Robolectric.buildActivity(MainCalbeRio::class.java, Intent(context, MainCalbeRio::class.java)).setup()
            .also { controller = it }.get()
    }

    @After
    fun signOut() {
        controller?.pause()?.stop()?.destroy()
        MenuTestApp.settle()
        runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }
        server?.close()
    }

    private fun validate(vararg contracts: String) = runBlocking {
        val koin = GlobalContext.get()
        koin.get<TicketRepository>().getOrEnrollUser((koin.get<com.calberio.authentication.domain.profile.GetUserUseCase>()() as Result.Success).data)
        koin.get<ChooseNewProfileUseCase>()((koin.get<GetTicketingProfileListUseCase>()() as Result.Success).data.first())
        contracts.forEach { contract ->
            val result = koin.get<ValidateContractUseCase>()(ValidationData(contract, 1, "", validationType = ValidationType.GENERATE_QRCODE), enableOffline = false)
            assertTrue(result.toString(), result is Result.Success)
        }
        // The wallet read again (and kept), as the wallet and the tickets in use do.
        assertTrue(koin.get<TicketRepository>().getContracts(refresh = true) is Result.Success)
    }

    private fun screen(app: MainCalbeRio): View = MenuTestApp.screen(app)

    private fun homeTexts(app: MainCalbeRio) = (app.navController.getCurrentFragment() as? HomeFragment)?.view?.let { ComposeTaps.texts(it) }.orEmpty()

    /** The booklet and the single ticket in use show on the home, each a row, and a tapped one opens the tickets in use. */
    /** Validations are kept by the server: a server of its own, whose wallet no other test used. */
    private var server: StubServer? = null

    @Test
    fun theTicketInUseShowsOnTheHomeAndOpensTheTicketsInUse() {
        server = StubServer()
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server!!.url).commit()
        context.onCreate()
        signIn()
        validate("C1", "C3")
        val app = launch()
        MenuTestApp.until { homeTexts(app).containsAll(listOf("1 ticket: Carnet 10 voyages", "1 ticket: Ticket 1 voyage")) }
        assertTrue(app.navController.getCurrentFragment().toString() + homeTexts(app),
            homeTexts(app).containsAll(listOf("1 ticket: Carnet 10 voyages", "1 ticket: Ticket 1 voyage")))

        ComposeTaps.tap(screen(app), "1 ticket: Ticket 1 voyage")
        MenuTestApp.until { app.navController.getCurrentFragment() is OngoingTicketsFragment && "Ticket 1 voyage" in MenuTestApp.texts(screen(app)) }
        assertTrue(app.navController.getCurrentFragment() is OngoingTicketsFragment)
    }
}

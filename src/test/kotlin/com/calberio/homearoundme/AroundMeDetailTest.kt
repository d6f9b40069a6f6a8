package com.calberio.homearoundme

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.favorites.FavoritesPointOfMobilityRepository
import com.calberio.homearoundme.data.model.aroundme.list.proximity.CarSharingStation
import com.calberio.homearoundme.ui.aroundme.AroundMeDetailBottomSheetFragment
import com.calberio.homearoundme.ui.home.HomeTestScreen
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.net.ServerSocket

/**
 * From the start, in the home's around-me view a tapped row of the list opens its detail card:
 * a bike-sharing station's card reads its live counts again from the stub network and shows the
 * favourite star, which saves the station and removes it again; back to the list, a stop area's
 * card shows its lines and no star. When the network goes away, a tapped row leaves the card shown
 * as it was; when it does not answer, a card left while loading leaves no progress on the next one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AroundMeDetailTest {

    private var server: StubServer? = null
    private val screen = HomeTestScreen()

    @After
    fun stop() {
        screen.close()
        server?.close()
    }

    @Test
    fun aTappedRowOpensItsCardAndTheStarSavesAndRemovesTheStation() {
        val context: Context = ApplicationProvider.getApplicationContext()
        server = StubServer()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server!!.url).commit()
        (context as android.app.Application).onCreate()
        val app = screen.launch()
        val home = screen.laidOutHome(app)
        val binding = home.binding!!
        val mapView = screen.map(binding.homeMap)!!
        val list = binding.aroundMeList
        val detail = binding.aroundMeDetail
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        fun card() = MenuTestApp.texts(detail)
        /**
         * Taps the list's row whose texts hold [texts], scrolled to from the top of the list as a finger
         * would (the home takes a mode change half a second after the last).
         */
        fun tapRow(vararg texts: String) {
            repeat(3) { MenuTestApp.settle() }
            fun row() = rows().firstOrNull { MenuTestApp.texts(it).containsAll(texts.toList()) }
            MenuTestApp.until { list.isVisible && rows().size > 2 }
            list.scrollToPosition(0)
            MenuTestApp.settle()
            repeat(20) { if (row() == null) list.scrollBy(0, 200).also { MenuTestApp.settle() } }
            checkNotNull(row()) { rows().map { MenuTestApp.texts(it) }.toString() }.findViewById<View>(R.id.cardView).performClick()
        }
        /** Back from the card to the list. */
        fun back() {
            repeat(3) { MenuTestApp.settle() }
            app.onBackPressedDispatcher.onBackPressed()
            MenuTestApp.until { list.isVisible }
        }

        // around me: the list of the places around the map's centre; the first bike-sharing station tapped
        screen.tap(mapView, mapView.width / 2f, mapView.height * 0.2f)
        tapRow("8 bikes")
        MenuTestApp.until { detail.isVisible && card().contains("12 free stands") }
        assertFalse(list.isVisible)
        // its operator, its name, then its free stands and its electric and mechanical bikes
        val station = card()
        assertTrue(station.toString(), station.containsAll(listOf("VéloVal", "Gare Centrale", "12 free stands", "Electric bikes", "3 bikes", "5 bikes")))
        val star = detail.findViewById<View>(com.calberio.core.R.id.addAsFavoriteButton)
        assertTrue(star.isShown)

        val favourites = GlobalContext.get().get<FavoritesPointOfMobilityRepository>()
        fun saved() = runBlocking(Dispatchers.IO) { favourites.bikeSharingStations().first().map { it.id } }
        fun starShows() = shadowOf((star as ImageView).drawable).createdFromResId
        assertEquals(com.calberio.design.R.drawable.ic_add_fav_off, starShows())
        star.performClick()
        MenuTestApp.until { starShows() == com.calberio.design.R.drawable.ic_add_fav_on }
        assertEquals(listOf("BS01"), saved())
        star.performClick()
        MenuTestApp.until { starShows() == com.calberio.design.R.drawable.ic_add_fav_off }
        assertEquals(emptyList<String>(), saved())

        // back to the list, a stop area: its lines under its name, no star
        back()
        tapRow("Gare Centrale", "T1")
        MenuTestApp.until { detail.isVisible && !card().contains("12 free stands") && card().contains("Gare Centrale") }
        println("AROUND ME STOP CARD: ${card()}")
        assertTrue(card().contains("Gare Centrale"))
        assertFalse(star.isShown)

        // the network gone: the car-sharing station's card cannot be read, the stop area's stays
        val port = server!!.port
        server!!.close()
        server = null
        val before = card()
        val sheet = home.childFragmentManager.findFragmentById(R.id.aroundMeDetail) as AroundMeDetailBottomSheetFragment
        val loading = mutableListOf<Boolean>()
        sheet.viewModel.isLoading.observe(app) { loading += it }
        back()
        loading.clear()
        tapRow("AutoVal Partage")
        // its request made and over (the loading it set cleared)
        MenuTestApp.until { detail.isVisible && loading.lastOrNull() == false }
        assertTrue(home.viewModel.showProximityInDetail.value is CarSharingStation)
        assertFalse(detail.findViewById<View>(com.calberio.core.R.id.progress).isShown)
        assertEquals(before, card())

        // a network that does not answer: the car-sharing station's card still loading, back to the
        // list and a stop area's card opened, which shows no progress
        ServerSocket().use { silent ->
            silent.reuseAddress = true
            silent.bind(InetSocketAddress("127.0.0.1", port))
            val progress = detail.findViewById<View>(com.calberio.core.R.id.progress)
            back()
            tapRow("AutoVal Partage")
            MenuTestApp.until { progress.isShown }
            back()
            tapRow("Gare Centrale", "T1")
            MenuTestApp.until { detail.isVisible && home.viewModel.showProximityInDetail.value !is CarSharingStation }
            repeat(3) { MenuTestApp.settle() }
            assertTrue(card().contains("Gare Centrale"))
            assertFalse(progress.isShown)
        }
    }
}

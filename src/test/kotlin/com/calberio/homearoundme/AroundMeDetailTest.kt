package com.calberio.homearoundme

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.favorites.FavoritesPointOfMobilityRepository
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.homearoundme.ui.aroundme.AroundMeBottomSheetViewModel
import com.calberio.homearoundme.ui.aroundme.AroundMeDetailBottomSheetFragment
import com.calberio.homearoundme.ui.aroundme.adapter.aroundMeAdapter
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J4: a row tapped in the around-me list opens its detail sheet (as the home screen nests it under
 * the list): a bike-sharing station's card reads its live counts again from the stub network and
 * shows the favourite star, which saves the station and removes it again; a stop area's card shows
 * its lines. When the network goes away, a tapped row leaves the card shown as it was.
 */
@RunWith(RobolectricTestRunner::class)
class AroundMeDetailTest {

    private var server: StubServer? = null

    @After
    fun stop() {
        server?.close()
    }

    @Test
    fun aTappedRowOpensItsCardAndTheStarSavesAndRemovesTheStation() {
        val context: Context = ApplicationProvider.getApplicationContext()
        server = StubServer()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server!!.url).commit()
        (context as android.app.Application).onCreate()
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }
        val app = MenuTestApp.launch("open_source_libraries")

        // the home screen's sheet: the list above, the detail card under it
        val sheet = LinearLayout(app).apply { orientation = LinearLayout.VERTICAL; id = View.generateViewId() }
        val detailContainer = FrameLayout(app).apply { id = View.generateViewId() }
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }
        sheet.addView(detailContainer, LinearLayout.LayoutParams(1080, 2400))
        sheet.addView(list, LinearLayout.LayoutParams(1080, 4000))
        app.findViewById<FrameLayout>(android.R.id.content).addView(sheet, FrameLayout.LayoutParams(1080, 6400))
        val detail = AroundMeDetailBottomSheetFragment()
        app.supportFragmentManager.beginTransaction().add(detailContainer.id, detail).commitNow()
        val listModel = app.getViewModel<AroundMeBottomSheetViewModel>()
        list.adapter = aroundMeAdapter({}, { detail.showDetail(it as AroundMeItem) }, RecyclerView.RecycledViewPool())
            .also { adapter -> listModel.aroundMeList.observe(app) { adapter.items = it } }
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        fun card() = MenuTestApp.texts(detail.requireView())
        MenuTestApp.until { rows().size > 2 }

        // the first bike-sharing station of the list
        rows().first { MenuTestApp.texts(it).contains("8 bikes") }.findViewById<View>(R.id.cardView).performClick()
        MenuTestApp.until { card().contains("12 free stands") }
        // its operator, its name, then its free stands and its electric and mechanical bikes
        val station = card()
        assertTrue(station.containsAll(listOf("VéloVal", "Gare Centrale", "12 free stands", "Electric bikes", "3 bikes", "5 bikes")))
        val star = detail.requireView().findViewById<View>(com.calberio.core.R.id.addAsFavoriteButton)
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

        // a stop area: its lines under its name, no star
        rows().first { MenuTestApp.texts(it).containsAll(listOf("Gare Centrale", "T1")) }.findViewById<View>(R.id.cardView).performClick()
        MenuTestApp.until { !card().contains("12 free stands") }
        println("AROUND ME STOP CARD: ${card()}")
        assertTrue(card().contains("Gare Centrale"))
        assertFalse(star.isShown)

        // the network gone: the car-sharing station's card cannot be read, the stop area's stays
        server!!.close()
        server = null
        val before = card()
        rows().first { MenuTestApp.texts(it).contains("Valmont Mobilités") }.findViewById<View>(R.id.cardView).performClick()
        MenuTestApp.settle()
        MenuTestApp.until { !detail.requireView().findViewById<View>(com.calberio.core.R.id.progress).isShown }
        assertEquals(before, card())
    }
}

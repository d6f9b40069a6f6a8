package com.calberio.homearoundme

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.homearoundme.domain.GetFilteredStopAreaUseCase
import com.calberio.homearoundme.ui.accessibility.AroundMeAccessibleItem
import com.calberio.homearoundme.ui.accessibility.homeAccessibilityAdapter
import com.calberio.maps.model.LatLng
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * In part, while the accessible screen's view model waits for its schedules: the stop areas
 * that the accessible around-me list is built from, shown through its adapter in the app's
 * activity. Between two stop areas of the stub network it keeps the stop areas alone (not the bike
 * station or the car park of the same name), nearest first; far out of the network it finds none.
 */
@RunWith(RobolectricTestRunner::class)
class AroundMeAccessibleTest {

    private var server: StubServer? = null

    @After
    fun stop() {
        server?.close()
    }

    @Test
    fun findsTheNearbyStopAreasAloneNearestFirstAndNoneFarAway() {
        val context: Context = ApplicationProvider.getApplicationContext()
        server = StubServer()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server!!.url).commit()
        (context as android.app.Application).onCreate()
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }
        val app = MenuTestApp.launch("open_source_libraries")
        val useCase = GlobalContext.get().get<GetFilteredStopAreaUseCase>()

        val near = runBlocking { useCase(GetFilteredStopAreaUseCase.Input(LatLng(45.7615, 4.8385))) }
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }
        val adapter = homeAccessibilityAdapter(app)
        list.adapter = adapter
        app.findViewById<FrameLayout>(android.R.id.content).addView(list, FrameLayout.LayoutParams(1080, 4000))
        adapter.items = near.map { AroundMeAccessibleItem.StopArea(it, emptyList()) }
        fun names() = (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.stopAreaName).text.toString()
        }
        MenuTestApp.until { list.childCount == 2 }
        assertEquals(listOf("Gare Centrale", "Place des Tilleuls"), names())
        assertEquals(near.map { it.distance }.sorted(), near.map { it.distance })

        // far out of the network: no stop area
        val far = runBlocking { useCase(GetFilteredStopAreaUseCase.Input(LatLng(48.8566, 2.3522))) }
        assertEquals(emptyList<Any>(), far)
    }
}

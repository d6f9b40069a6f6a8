package com.calberio.homearoundme.ui.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.features.Search
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.model.aroundme.map.BikeSharingStation
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.homearoundme.data.model.aroundme.map.StopArea
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * In the home: on the app's first start (no network kept yet) the home's around-me list opens
 * with the network's category chips over the places; a tapped chip keeps its places alone (its
 * markers alone on the map), tapped again it clears the filter; another chip keeps its own; a chip
 * with nothing around (no on-demand zone here) leaves the chips alone, no footer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeAroundMeChipsTest {

    private val screen = HomeTestScreen()

    private var stub: StubServer? = null

    @After
    fun close() {
        screen.close()
        stub?.close()
    }

    private fun chips(list: RecyclerView): List<View> {
        val strip = list.findViewById<RecyclerView>(R.id.categoryRecyclerView) ?: return emptyList()
        return (0 until strip.childCount).map { strip.getChildAt(it) }
    }

    /** Every chip, the strip swiped along to each as a finger would (it is wider than the screen). */
    private fun chipsAlong(list: RecyclerView): Sequence<View> {
        val strip = list.findViewById<RecyclerView>(R.id.categoryRecyclerView)
        return (0 until strip.adapter!!.itemCount).asSequence().map { position ->
            strip.scrollToPosition(position)
            MenuTestApp.settle()
            strip.findViewHolderForAdapterPosition(position)!!.itemView
        }
    }

    private fun chipTexts(list: RecyclerView) = chipsAlong(list).map { MenuTestApp.texts(it).single() }.toList()

    private fun chip(list: RecyclerView, text: String) = chipsAlong(list).first { text in MenuTestApp.texts(it) }

    /** The place rows' texts, the chips' row and the footer left out. */
    private fun places(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.findViewById<View>(R.id.categoryRecyclerView) == null }
        .map { MenuTestApp.texts(it) }.filter { it.size > 1 }

    @Test
    fun theHomesListShowsTheNetworksChipsAndATappedOneNarrowsItUntilTappedAgain() {
        val app = screen.launch()
        val binding = screen.laidOutHome(app).binding!!
        val mapView = screen.map(binding.homeMap)!!
        screen.tap(mapView, mapView.width / 2f, mapView.height * 0.2f)
        val list = binding.aroundMeList
        MenuTestApp.until { MenuTestApp.texts(list).contains("VéloVal") && chips(list).isNotEmpty() }

        assertEquals(listOf("Transport", "Bus", "Tram", "Metro", "Bikes", "Kick scooters", "Car sharing", "Carpooling", "On demand"),
            chipTexts(list))
        assertTrue(places(list).toString(), places(list).any { "Car sharing station" in it })

        // the bikes chip keeps the bike-sharing stations alone, in the list and on the map
        fun markers() = mapView.map.markers().filterNot { it.isRemoved }.mapNotNull { it.tag as? MapItem }
        val all = places(list)
        chip(list, "Bikes").performClick()
        MenuTestApp.until { places(list).isNotEmpty() && places(list).all { "Bike sharing station" in it } && markers().none { it is StopArea } }
        val left = places(list)
        assertFalse(left.isEmpty())
        assertTrue(left.toString(), left.all { it.first() == "VéloVal" && "Bike sharing station" in it })
        assertTrue(markers().any { it is BikeSharingStation } && markers().none { it is StopArea })

        // the chosen chip tapped again clears the filter: every place is back, no chip chosen
        chip(list, "Bikes").performClick()
        MenuTestApp.until { places(list) == all && markers().any { it is StopArea } }
        assertEquals(all, places(list))
        assertTrue(chips(list).none { it.isSelected } && markers().any { it is StopArea })

        // the metro chip: the metro stations (Gare Centrale with its lines), no bike station
        chip(list, "Metro").performClick()
        MenuTestApp.until { places(list).any { it.first() == "Gare Centrale" } }
        assertTrue(places(list).toString(), places(list).none { "VéloVal" in it } && places(list).any { it.containsAll(listOf("Gare Centrale", "12")) })

        // on demand: nothing of it around, the chips alone and no footer
        chip(list, "On demand").performClick()
        MenuTestApp.until { places(list).isEmpty() && "See on the map" !in MenuTestApp.texts(list) }
        assertEquals(emptyList<List<String>>(), places(list))
        assertFalse("See on the map" in MenuTestApp.texts(list))
        assertEquals(9, chipTexts(list).size)
    }

    /**
     * Around Mairie de Valmont the Metro chip keeps the Métro A stations there, each read "Metro"
     * though a bus stops there too; around Hôpital Sud the Bus chip keeps its bus-only stop.
     */
    @Test
    fun theMetroChipListsTheMetroStationsAndTheBusChipTheBusOnlyStops() {
        stub = StubServer()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(PREF_SERVER_ADDRESS, stub!!.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
        val app = screen.launch()
        val binding = screen.laidOutHome(app).binding!!
        val mapView = screen.map(binding.homeMap)!!
        screen.tap(mapView, mapView.width / 2f, mapView.height * 0.2f)
        val list = binding.aroundMeList
        fun pick(name: String, lat: Double, lon: Double) {
            binding.searchRootView.findViewById<TextView>(R.id.addressInput).performClick()
            MenuTestApp.settle()
            shadowOf(app).receiveResult(shadowOf(app).nextStartedActivityForResult.intent, Search.RESULT_PLACE,
                Intent().putExtra("name", name).putExtra("latitude", lat).putExtra("longitude", lon))
        }

        pick("Mairie de Valmont", 45.7675, 4.8336)
        MenuTestApp.until { places(list).any { it.first() == "Hôtel de Ville" } && chips(list).isNotEmpty() }
        chip(list, "Metro").performClick()
        MenuTestApp.until { places(list).map { it.first() } == listOf("Hôtel de Ville", "Place des Tilleuls") }
        assertEquals(listOf("Hôtel de Ville", "Place des Tilleuls"), places(list).map { it.first() })
        assertTrue(places(list).toString(), places(list).all { it.containsAll(listOf("Metro", "A")) })

        chip(list, "Bus").performClick()
        pick("Hôpital Sud", 45.7436, 4.8380)
        MenuTestApp.until { places(list).map { it.first() } == listOf("Hôpital Sud") }
        assertEquals(listOf("Hôpital Sud"), places(list).map { it.first() })
        assertTrue(places(list).toString(), places(list).single().containsAll(listOf("Bus", "12")))
    }
}

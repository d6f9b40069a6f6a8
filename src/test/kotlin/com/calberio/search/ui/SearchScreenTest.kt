package com.calberio.search.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calberio.features.Search
import com.calberio.menu.MenuTestApp.settle
import com.calberio.menu.MenuTestApp.texts
import com.calberio.search.R
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J26: the place search opened as the itinerary search opens it (Search.getPoi, for the
 * destination), against the stub server on 8089: "Zanzibar" lists no place, "gare" lists several
 * places, and the one tapped is the place the caller gets back.
 */
@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {

    @After
    fun forgetProcessWideManagers() {
        listOf(FavoritesManager::class.java, AlertingManager::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun aTextThatFindsNothingListsNoPlaceAndGareListsPlacesOneOfWhichIsPicked() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val picked = CoroutineScope(Dispatchers.Main).async { Search.getPoi(host, Search.SearchMode.DESTINATION, null) }
        settle()
        val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent)
            .setup().get()
        val field = search.findViewById<EditText>(R.id.searchEditText)
        val list = search.findViewById<RecyclerView>(R.id.searchRecyclerView)

        field.setText("Zanzibar")
        until(30) { search.findViewById<View>(R.id.progress).visibility != View.VISIBLE }
        settle()
        // only the section's title, with no place under it
        assertEquals(listOf(search.getString(com.calberio.core.R.string.sections_search_address)), texts(list))

        field.setText("gare")
        until(30) { "Gare Centrale" in texts(list) }
        val rows = texts(list)
        assertTrue(rows.toString(), rows.size > 4)

        val row = (0 until list.childCount).map(list::getChildAt)
            .first { "Gare Centrale" in texts(it) }
        row.performClick()
        until { picked.isCompleted }
        assertEquals("Gare Centrale", picked.getCompleted().name)
        assertTrue(search.isFinishing)
    }

    /** Settles (the search waits 600 ms after the last key, then asks the server) until [done] holds. */
    private fun until(rounds: Int = 100, done: () -> Boolean) {
        repeat(rounds) { if (!done()) { Thread.sleep(30); settle() } }
        settle()
    }
}

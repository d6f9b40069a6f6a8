package com.calberio.search.ui

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.design.compose.common.LoadableButtonView
import com.calberio.features.Search
import com.calberio.homearoundme.ui.home.HomeTestScreen
import com.calberio.menu.MenuTestApp.settle
import com.calberio.menu.MenuTestApp.texts
import com.calberio.repository.StubServer
import com.calberio.search.R
import com.ncapdevi.fragnav.ComposeTaps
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.calberio.core.R as CoreR

/**
 * The place search opened as the itinerary search opens it (Search.getPoi, for the
 * destination), against the stub server on 8089: "Zanzibar" lists no place, "gare" lists several
 * places, and the one tapped is the place the caller gets back.
 */
@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {

    private var server: StubServer? = null
    private val screen = HomeTestScreen()

    @After
    fun forgetProcessWideManagers() {
        screen.close()
        server?.close()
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

    /** The search's validate button, built from the application's context, shows in the activity that holds it. */
    @Test
    fun theValidateButtonBuiltFromTheApplicationContextShows() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val button = LoadableButtonView(host.applicationContext).apply { text = "Validate" }
        host.setContentView(button)
        settle()
        assertEquals(listOf("Validate"), ComposeTaps.texts(button))
    }

    /**
     * Managing favourite places from the search, from the start, against the stub network: the home's button opens the place search, where
     * a point of interest is searched and picked as destination; the origin's search lists it among
     * the recent places, and its long press, "Add to favourites", OK makes it a favourite. The
     * favourite's menu renames it (a blank name keeps the one it has), points it at another place
     * (Edit: a search opens for it, the place picked there is confirmed on the map and named) and
     * deletes it.
     */
    @Test
    fun aRecentPlaceIsAddedToFavouritesThenRenamedEditedAndDeleted() {
        val context = RuntimeEnvironment.getApplication()
        server = StubServer()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server!!.url).commit()
        context.onCreate()
        // animations off, as a device may have them: the map's validate button loads with a looping animation
        Settings.Global.putFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val app = screen.launch()
        screen.laidOutHome(app).homeButtonsBinding!!.floatingActionButton.performClick()
        settle()
        pick(opened(app), "Médiathèque", "Médiathèque Jules Verne")

        val search = opened(app)
        menu(search, "Médiathèque Jules Verne", search.getString(CoreR.string.add_to_favorite))
        answer(null)
        assertTrue(ok().contains(search.getString(CoreR.string.dialog_favorite_place_success_title)))
        // a favourite now (its menu renames it), named as proposed, kept under the place's name
        menu(search, "Médiathèque Jules Verne", search.getString(CoreR.string.rename))
        answer("Bibliothèque")
        ok()
        assertEquals(listOf("Bibliothèque", "Médiathèque Jules Verne"), texts(row(search, "Bibliothèque")))
        // a blank name is not taken: the favourite keeps its name
        menu(search, "Bibliothèque", search.getString(CoreR.string.rename))
        answer("   ")
        ok()
        assertEquals(listOf("Bibliothèque", "Médiathèque Jules Verne"), texts(row(search, "Bibliothèque")))

        // Edit: the search opens for the favourite; the place picked there, named, replaces its place
        menu(search, "Bibliothèque", search.getString(CoreR.string.edit))
        val edit = shadowOf(search).nextStartedActivityForResult
        val editing = Robolectric.buildActivity(SearchActivity::class.java, edit.intent).setup().get()
        pick(editing, "Musée", "Musée de la Soie")
        // the map opens on it: its place confirmed, then named
        val validate = editing.findViewById<View>(R.id.validatePlace)
        until { validate.isEnabled }
        ComposeTaps.tap(validate, editing.getString(R.string.search_validate_place))
        answer("Bibliothèque")
        until { editing.isFinishing }
        shadowOf(search).receiveResult(edit.intent, shadowOf(editing).resultCode, null)
        until { "12 quai des Soies" in texts(list(search)) }
        assertEquals(listOf("Bibliothèque", "12 quai des Soies"), texts(row(search, "Bibliothèque")))

        // Delete from favourites: the favourite leaves the list
        menu(search, "Bibliothèque", search.getString(R.string.delete_from_favorites))
        until { "Bibliothèque" !in texts(list(search)) }
        assertTrue(texts(list(search)).toString(), "Bibliothèque" !in texts(list(search)))
    }

    /** The place search that [host] opened last. */
    private fun opened(host: Activity): SearchActivity =
        Robolectric.buildActivity(SearchActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()

    private fun list(search: SearchActivity) = search.findViewById<RecyclerView>(R.id.searchRecyclerView)

    /** The list's row that shows [name], once shown. */
    private fun row(search: SearchActivity, name: String): View {
        fun rows() = (0 until list(search).childCount).map(list(search)::getChildAt)
        until { rows().any { name in texts(it) } }
        return rows().first { name in texts(it) }
    }

    /** Types [text] in the search and taps the row of [name]. */
    private fun pick(search: SearchActivity, text: String, name: String) {
        search.findViewById<EditText>(R.id.searchEditText).setText(text)
        row(search, name).performClick()
        settle()
    }

    /** Long-presses the row of [name] and taps [entry] in the menu it opens. */
    private fun menu(search: SearchActivity, name: String, entry: String) {
        row(search, name).performLongClick()
        fun sheet() = search.supportFragmentManager.findFragmentByTag(BottomSheetMenu.TAG)?.view
        until { sheet()?.let { entry in texts(it) } == true }
        assertTrue(sheet()?.let(::texts).toString(), sheet()?.let { entry in texts(it) } == true)
        click(sheet()!!, entry)
        settle()
    }

    /** Answers the favourite name dialog: [name] typed (null: the one proposed), then OK. */
    private fun answer(name: String?) {
        until { ShadowDialog.getLatestDialog()?.isShowing == true && field() != null }
        name?.let { field()!!.setText(it) }
        ok()
    }

    private fun field(): EditText? = ShadowDialog.getLatestDialog()?.window?.decorView?.let { views(it).filterIsInstance<EditText>().firstOrNull() }

    /** Taps OK on the dialog shown; gives its texts. */
    private fun ok(): List<String> {
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        return texts(dialog.window!!.decorView).also {
            dialog.findViewById<Button>(android.R.id.button1).performClick()
            settle()
        }
    }

    private fun views(view: View): Sequence<View> =
        sequenceOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    private fun click(view: View, text: String) {
        val label = views(view).first { it is TextView && it.text.toString() == text }
        generateSequence(label) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /** Settles (the search waits 600 ms after the last key, then asks the server) until [done] holds. */
    private fun until(rounds: Int = 100, done: () -> Boolean) {
        repeat(rounds) { if (!done()) { Thread.sleep(30); settle() } }
        settle()
    }
}

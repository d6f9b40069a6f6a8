/*
 * Tests the favourite place view model, taken from Koin inside the running app. Its success events
 * are counted by observers that are never removed. Each addOrUpdate call opens a name prompt,
 * which answerName fills in and confirms. The steps share state and must run in order: two places
 * are added, a duplicate is refused, one place is renamed, and the saved list then feeds a
 * separately built adapter. tearDown closes the server and clears the managers' static instances.
 */
package com.`is`.android.views.favorites

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.`is`.android.R
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.favorites.getFavPlaces
import com.`is`.android.favorites.domain.ISAddress
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.favorites.favoritedestinations.favoriteDestinationAdapter
import com.`is`.android.views.favorites.favoritedestinations.viewmodel.FavoriteDestinationCreateActivityViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The favourite place editor's view model (from the favourites' Koin module), run in the
 * started program: a place is saved under the name typed in the name prompt, saving the same place
 * again is refused with the duplicate code, and an existing favourite is renamed; the favourites
 * list rows show each place by its type and name (home by the word, a renamed place with its
 * address), and a row's menu reports its place.
 */
@RunWith(RobolectricTestRunner::class)
class FavoriteDestinationsTest {

    /**
     * JUnit builds a new instance of the class per test method, so the stub server is fresh for
     * each test.
     */
    private val server = StubServer()

    @After
    fun tearDown() {
        // Besides closing the server, the static field named instance is set to null on both
        // manager classes by reflection, so objects held by this test are not left in those
        // fields.
        server.close()
        listOf(FavoritesManager::class.java, AlertingManager::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * The name serves as both the label and the address name. The city and postcode are fixed,
     * which gives the "Valmont (69100)" text asserted on the rows.
     */
    private fun place(id: String, name: String, icon: FavoritePlace.Icon) = FavoritePlaceRequest().apply {
        this.id = id
        type = ISPlace.Type.STOP_AREA
        picto = icon
        label = name
        address = ISAddress().apply { this.name = name; city = "Valmont"; postCode = "69100"; lat = 45.753; lon = 4.848 }
    }

    /** Answers the name prompt with [name] (the proposed name when null); gives the name proposed. */
    private fun answerName(name: String?): String {
        // Waits for a dialog to be showing. The cast below throws ClassCastException if the latest
        // dialog is not an android.app.AlertDialog.
        MenuTestApp.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // single() throws unless the prompt holds exactly one EditText.
        val field = editTexts(dialog.window!!.decorView).single()
        // The field is read before any overwrite, so the returned value is the name the prompt
        // proposed.
        val proposed = field.text.toString()
        name?.let { field.setText(it) }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        MenuTestApp.settle()
        return proposed
    }

    @Test
    fun placesAreSavedRenamedAndListed() {
        val context: Context = ApplicationProvider.getApplicationContext()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        val app: MainCalbeRio = MenuTestApp.launch("schedules")
        val viewModel = GlobalContext.get().get<FavoriteDestinationCreateActivityViewModel>()
        var added = 0
        var updated = 0
        viewModel.addFavoriteSuccess.observeForever { it.contentIfNotHandled?.let { added++ } }
        viewModel.updateFavoriteSuccess.observeForever { it.contentIfNotHandled?.let { updated++ } }
        val manager = FavoritesManager.getInstance(app)

        // The prompt proposes the label, "Université", and the place is saved as "Sport".
        viewModel.addOrUpdate(place("SA05", "Université", FavoritePlace.Icon.STAR), app)
        assertEquals("Université", answerName("Sport"))
        MenuTestApp.until { added == 1 }
        viewModel.addOrUpdate(place("SA01", "Gare Centrale", FavoritePlace.Icon.HOME), app)
        // null leaves the proposed name in place, so this place is saved as "Gare Centrale".
        answerName(null)
        MenuTestApp.until { added == 2 }

        // A mistake: the same place again is refused (a duplicate), nothing is added.
        viewModel.addOrUpdate(place("SA05", "Université", FavoritePlace.Icon.STAR), app)
        // The typed name differs from every saved one, yet the add is still refused, so the
        // duplicate is not caught by the typed name.
        answerName("Encore")
        MenuTestApp.until { viewModel.addFavoriteError.value != null }
        // 409 is the HTTP Conflict status; the add counter stays at 2.
        assertEquals(409, viewModel.addFavoriteError.value)
        assertEquals(2, added)
        // Sorted by order, the place added second, Gare Centrale, comes before Sport.
        assertEquals(listOf("Gare Centrale", "Sport"), places(manager).sortedBy { it.order }.map { it.label })

        val sport = places(manager).single { it.label == "Sport" }
        // Passing the saved place as the third argument makes this call an update. The prompt
        // proposes "Sport", the label set on the request.
        viewModel.addOrUpdate(place("SA05", "Université", FavoritePlace.Icon.STAR).apply { label = "Sport" }, app, sport)
        assertEquals("Sport", answerName("Piscine"))
        MenuTestApp.until { updated == 1 }
        // Sorted by label, alphabetically, so row 0 is Gare Centrale and row 1 is Piscine.
        val saved = places(manager).sortedBy { it.label }
        assertEquals(listOf("Gare Centrale", "Piscine"), saved.map { it.label })

        // The favourites list rows.
        var menuOf: IFavoritePlace<*>? = null
        // The row click does nothing; the menu callback records which place it was given.
        val adapter = favoriteDestinationAdapter({}, { place, _ -> menuOf = place }, GlobalContext.get().get())
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); this.adapter = adapter }
        adapter.items = saved
        // Measure and layout are repeated inside the wait, at an exact 1080 by 1920 pixels, until
        // the RecyclerView has bound both rows as children.
        MenuTestApp.until {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.childCount == 2
        }
        val rows = (0 until list.childCount).map { MenuTestApp.texts(list.getChildAt(it)) }
        // The home-icon place shows the home string instead of its label, followed by city and
        // postcode. The renamed place shows its new label, followed by the address name, city and
        // postcode.
        assertEquals(listOf(app.getString(com.calberio.core.R.string.home), "Valmont (69100)"), rows[0])
        assertEquals(listOf("Piscine", "Université, Valmont (69100)"), rows[1])
        list.getChildAt(1).findViewById<View>(R.id.menu).performClick()
        assertEquals("Piscine", menuOf?.label)
        val home = app.getString(com.calberio.core.R.string.home)
        // The accessibility string is filled in with the same two texts as the visible row.
        assertEquals(app.getString(com.calberio.core.R.string.favorite_place_item_a11y, home, "Valmont (69100)"), list.getChildAt(0).contentDescription.toString())
    }

    /** The saved places, read off the main thread as the database asks. */
    private fun places(manager: FavoritesManager) = runBlocking(Dispatchers.IO) { manager.getFavPlaces() }

    /**
     * Collects the EditTexts in depth-first order; leaves that are not EditTexts contribute
     * nothing.
     */
    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

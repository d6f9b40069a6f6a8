/*
 * Runs the developer clustering editor end to end under Robolectric. openEditor launches the
 * settings screen, registers a fixed alerting subscriber in Koin, confirms the "Instant version"
 * dialog to reach the developer rows, and opens the editor. The test then works Compose nodes
 * through ComposeTaps semantics actions, edits a zoom bound in a dialog, and checks the JSON
 * string the ProximityRepository holds after validating and resetting. screen, dialogView and
 * saved are functions, so each call reads the current screen, the latest dialog and the
 * repository's current value.
 */
package com.calberio.homearoundme

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.calberio.feature.interop.instantbase.alerting.AlertingCompatInterop
import com.calberio.homearoundme.ui.aroundme.clusteringconfig.ClusteringConfigurationAddFragment
import com.calberio.homearoundme.ui.aroundme.clusteringconfig.ClusteringConfigurationFragment
import com.calberio.menu.MenuTestApp
import com.calberio.repository.proximity.data.ProximityRepository
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The clustering configuration editor, opened from the developer settings: the app's groups
 * listed, a group added through the form, a vehicle group's zoom bound edited (a value above 100
 * refused first), then validated (saved, the restart dialog shown) and reset to the app's groups.
 */
@RunWith(RobolectricTestRunner::class)
class ClusteringConfigurationTest {

    /**
     * Returns the app with the editor as the current fragment and its list already drawn.
     */
    private fun openEditor(): MainCalbeRio {
        val app = MenuTestApp.launch("settings")
        // The developer rows read the alerting subscriber (see SettingsScreensTest).
        loadKoinModules(module {
            // A fixed subscriber id with a no-op delete, so the developer rows have a subscriber
            // to read without any network call.
            single<AlertingCompatInterop> {
                object : AlertingCompatInterop {
                    override val subscriberId = "subscriber-1"
                    override suspend fun deleteSubscriberId() = Unit
                }
            }
        })
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Instant version")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the dialog's positive action take effect before the next row is looked for.
        ComposeTaps.settle()
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Clustering configuration")
        // Waits for both the navigation and the first Compose texts, since an editor that is not
        // yet drawn would make the first assertions fail.
        MenuTestApp.until { app.navController.getCurrentFragment() is ClusteringConfigurationFragment && ComposeTaps.texts(MenuTestApp.screen(app)).isNotEmpty() }
        return app
    }

    private fun screen(app: MainCalbeRio) = ComposeTaps.texts(MenuTestApp.screen(app))

    /**
     * Always the most recent dialog, so the same call reaches the value dialog first and the
     * restart dialog later.
     */
    private fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

    private fun saved() = GlobalContext.get().get<ProximityRepository>().clusteringConfiguration

    @Test
    fun groupsAreAddedEditedValidatedAndReset() {
        val app = openEditor()
        val first = screen(app)
        println("CLUSTERING GROUPS: $first")
        // The editor's buttons carry French labels; STOPAREA is one of the app's own groups.
        assertTrue(first.toString(), first.containsAll(listOf("STOPAREA", "Ajouter", "Valider", "Réinitialiser")))

        // a new group: its type chosen in the form
        ComposeTaps.tap(MenuTestApp.screen(app), "Ajouter")
        MenuTestApp.until { app.navController.getCurrentFragment() is ClusteringConfigurationAddFragment }
        // Opens the Type dropdown, picks BIKEPARK, then opens Modes and picks BUS before creating
        // the group.
        ComposeTaps.tap(MenuTestApp.screen(app), "Type*")
        ComposeTaps.tap(MenuTestApp.screen(app), "BIKEPARK")
        ComposeTaps.tap(MenuTestApp.screen(app), "Modes")
        ComposeTaps.tap(MenuTestApp.screen(app), "BUS")
        ComposeTaps.tap(MenuTestApp.screen(app), "Créer le groupe")
        MenuTestApp.until { app.navController.getCurrentFragment() is ClusteringConfigurationFragment }
        ComposeTaps.scrollDown(MenuTestApp.screen(app))
        MenuTestApp.until { screen(app).contains("BIKEPARK") }
        assertTrue(screen(app).toString(), screen(app).containsAll(listOf("BIKEPARK", "BUS")))

        // the vehicle group's full-marker minimum: 150 is refused, 50 taken
        scrollUpTo(app, "FULL_MIN")
        ComposeTaps.tap(MenuTestApp.screen(app), "FULL_MIN")
        // Looks up the first node that accepts SetText, which is the dialog's text field; it is
        // looked up again on each call because the dialog recomposes after each edit.
        fun field() = ComposeTaps.nodes(dialogView()).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("150"))
        ComposeTaps.settle()
        assertTrue(ComposeTaps.texts(dialogView()).contains("La valeur ne peut pas dépasser 100"))
        // A refused value keeps the dialog open, so its "Editez la valeur" title is still shown.
        ComposeTaps.tap(dialogView(), "Confirmer")
        assertTrue(ComposeTaps.texts(dialogView()).contains("Editez la valeur"))
        field().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("50"))
        ComposeTaps.settle()
        ComposeTaps.tap(dialogView(), "Confirmer")

        // validated: saved, and the restart is asked for (cancelled here)
        ComposeTaps.tap(MenuTestApp.screen(app), "Valider")
        assertTrue(ComposeTaps.texts(dialogView()).contains("Restart needed"))
        // saved() is also the failure message, so a failed check prints the whole JSON.
        assertTrue(saved(), saved().contains("\"type\":\"BIKEPARK\",\"modes\":[\"BUS\"]"))
        // Only full_min changes to 50; small_min 70 and small_max 78 keep their values.
        assertTrue(saved(), saved().contains("\"type\":\"FREEFLOATINGVEHICLE\",\"modes\":[],\"additional_info\":[],\"small_min\":70,\"small_max\":78,\"full_min\":50"))
        ComposeTaps.tap(dialogView(), "CANCEL")

        // reset: the app's groups again
        ComposeTaps.tap(MenuTestApp.screen(app), "Réinitialiser")
        MenuTestApp.until { !screen(app).contains("BIKEPARK") }
        assertFalse(saved().contains("BIKEPARK"))
        // Throws if STOPAREA never shows, so it also works as the check that the reset brought
        // back the app's groups.
        scrollUpTo(app, "STOPAREA")
    }

    /** Scrolls the list up, a few rows at a time, until [text] shows. */
    private fun scrollUpTo(app: MainCalbeRio, text: String) {
        // At most 20 steps of 300 px upward (negative y), checking for the text before each step.
        repeat(20) {
            if (screen(app).contains(text)) return
            // The first node that offers ScrollBy is taken as the list.
            val list = ComposeTaps.nodes(MenuTestApp.screen(app)).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, -300f)
            ComposeTaps.settle()
        }
        error("no \"$text\" in ${screen(app)}")
    }
}

/*
 * Runs the supporting-document flow through the UI, in order. It scrolls the catalogue to the
 * documents prompt, opens the documents list, and picks two files in the add sheet, where the
 * oversized one is refused and the small one is sent. It then opens the documents entry in a
 * second launch and submits from there. The document picker is answered by handing an activity
 * result back to the activity. The stub server holds the sent document between the two launches,
 * which is why the second screen already shows it as sent.
 */
package com.calberio.android.eticketing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import com.calberio.android.eticketing.TicketingTestDevice.online
import com.calberio.android.eticketing.TicketingTestDevice.signIn
import com.calberio.android.eticketing.ui.evidences.EvidencesListFragment
import com.calberio.menu.MenuTestApp
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Supporting documents as the app opens them: the monthly pass of the catalogue (TICKETING_BUY) asks for a proof of
 * residence; its documents button lists it, the user sends a PDF through the add sheet (document
 * picker answered by the test, as the system picker would), finds it in the documents entry
 * (TICKETING_EVIDENCES) and submits it there; the stub server keeps the document and its review
 * state.
 */
@RunWith(RobolectricTestRunner::class)
class EvidencesTest {

    @Before
    fun device() {
        // Runs before each test, in this order, so that the catalogue and the documents list load
        // for a signed-in account.
        online()
        signIn()
    }

    @After
    fun signOut() {
        runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }
    }

    private fun screen(app: MainCalbeRio): View = MenuTestApp.screen(app)

    /**
     * Reads the newest step of the bottom-sheet flow (its last child fragment). It throws while no
     * sheet is shown, because the cast fails on a null fragment; the wait that first opens the
     * sheet therefore wraps it in runCatching.
     */
    private fun sheet(app: MainCalbeRio): View =
        (app.supportFragmentManager.findFragmentByTag("BottomSheetFlowFragment") as Fragment)
            .childFragmentManager.fragments.last().requireView()

    /**
     * Depth-first search for the first TextView whose text is exactly [text]; null if none.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Picks [file] in the document picker the add sheet opened. */
    private fun pick(app: MainCalbeRio, file: File) {
        ComposeTaps.tap(sheet(app), "Add a document")
        MenuTestApp.settle()
        val menu = app.supportFragmentManager.findFragmentByTag("BottomSheetMenu")!!.requireView()
        find(menu, "Choose a document")!!.let { row ->
            var v = row
            // The row's text view takes no click itself, so the search climbs to the first parent
            // with a click listener, stopping at the root.
            while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
            v.performClick()
        }
        MenuTestApp.settle()
        // Takes the next recorded for-result request, so each pick answers the picker that its own
        // tap opened.
        val request = shadowOf(app).nextStartedActivityForResult
        assertTrue(request.intent.action, request.intent.action == Intent.ACTION_OPEN_DOCUMENT)
        // Returns the file's URI with RESULT_OK, the way the system picker would hand a chosen
        // document back.
        shadowOf(app).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        MenuTestApp.settle()
    }

    /** A proof too large is refused, a small one is sent, then submitted for review. */
    @Test
    fun aProofOfResidenceIsSentThenSubmitted() {
        val context = RuntimeEnvironment.getApplication()
        // 6 × 1024 × 1024 = 6,291,456 bytes, above the "up to 5 MB" the sheet states, so this file
        // is refused for its size.
        val big = File(context.cacheDir, "releve.pdf").apply { writeBytes(ByteArray(6 * 1024 * 1024)) }
        // A few bytes with a PDF header, far under the limit.
        val small = File(context.cacheDir, "facture.pdf").apply { writeBytes("%PDF-1.4 facture".toByteArray()) }

        val app = MenuTestApp.launch("TICKETING_BUY")
        MenuTestApp.until { "Ticket 1 voyage" in ComposeTaps.texts(screen(app)) }
        // Scrolls at most 10 steps of 150 px until the prompt is laid out. return@repeat only ends
        // the current step; each later step finds the prompt again and returns without scrolling.
        // If the prompt never appears, the tap below fails.
        repeat(10) {
            if ("Supporting documents needed" in ComposeTaps.texts(screen(app))) return@repeat
            val list = ComposeTaps.nodes(screen(app)).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 150f)
            MenuTestApp.settle()
        }
        ComposeTaps.tap(screen(app), "Supporting documents needed")
        MenuTestApp.until { app.navController.getCurrentFragment() is EvidencesListFragment }
        MenuTestApp.until { "Justificatif de domicile" in ComposeTaps.texts(screen(app)) }
        // Before any upload the proof is listed as still to provide.
        assertTrue(ComposeTaps.texts(screen(app)).toString(), "To provide" in ComposeTaps.texts(screen(app)))

        ComposeTaps.tap(screen(app), "Add a document")
        MenuTestApp.until { runCatching { "PDF, JPEG or PNG, up to 5 MB" in ComposeTaps.texts(sheet(app)) }.getOrDefault(false) }
        pick(app, big)
        // The refused file leaves the sheet open, so the next pick reuses the same sheet.
        MenuTestApp.until { "This file is too large." in ComposeTaps.texts(sheet(app)) }
        assertTrue(ComposeTaps.texts(sheet(app)).toString(), "This file is too large." in ComposeTaps.texts(sheet(app)))

        pick(app, small)
        MenuTestApp.until { "facture.pdf" in ComposeTaps.texts(sheet(app)) }
        assertTrue(ComposeTaps.texts(sheet(app)).toString(), "facture.pdf" in ComposeTaps.texts(sheet(app)))
        // Choosing a valid file clears the earlier size error.
        assertFalse("This file is too large." in ComposeTaps.texts(sheet(app)))
        // The send button is the sheet's last button.
        val send = ComposeTaps.nodes(sheet(app)).last { it.config.getOrNull(SemanticsActions.OnClick) != null }
        // No Disabled property on the node means the send button is enabled.
        assertTrue(send.config.getOrNull(SemanticsProperties.Disabled) == null)
        send.config[SemanticsActions.OnClick].action!!.invoke()

        // After sending, the list shows the proof as sent but not yet submitted.
        MenuTestApp.until { "Sent, to submit" in ComposeTaps.texts(screen(app)) }
        assertTrue(ComposeTaps.texts(screen(app)).toString(), "Sent, to submit" in ComposeTaps.texts(screen(app)))

        // the documents entry (TICKETING_EVIDENCES) lists the user's documents: the proof sent, which can be sent
        // again, and submitted from there
        val documents = MenuTestApp.launch("TICKETING_EVIDENCES")
        // A new launch reads the documents back from the stub server, not from the first screen's
        // state.
        MenuTestApp.until { documents.navController.getCurrentFragment() is EvidencesListFragment && "Sent, to submit" in ComposeTaps.texts(screen(documents)) }
        assertTrue(ComposeTaps.texts(screen(documents)).toString(),
            ComposeTaps.texts(screen(documents)).containsAll(listOf("Justificatif de domicile", "Sent, to submit", "Add a document")))
        ComposeTaps.tap(screen(documents), "Submit my documents")
        // The confirmation text appears only after the server accepts the submission.
        MenuTestApp.until { "Your documents were sent for review." in ComposeTaps.texts(screen(documents)) }
        assertTrue(ComposeTaps.texts(screen(documents)).toString(), "Your documents were sent for review." in ComposeTaps.texts(screen(documents)))
    }
}
